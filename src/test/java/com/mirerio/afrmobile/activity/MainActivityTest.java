package com.mirerio.afrmobile.activity;

import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.mirerio.afrmobile.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.MainController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithMainControllerAtTheRootAndItsPresenterInjected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MainApplication application = (MainApplication) activity.getApplication();
        assertSame(application.toolbarOwner, activity.toolbarOwner);
        assertSame(application.activityHolder, activity.activityHolder);
        assertSame(activity, application.activityHolder.getActivity());

        assertEquals(1, activity.router.getBackstackSize());
        Controller root = activity.router.getBackstack().get(0).controller();
        assertTrue(root instanceof MainController);
        MainController.MainPresenter presenter = ((MainController) root).presenter;
        assertNotNull(presenter);
        assertSame(root.getView(), presenter.view);
    }
}
