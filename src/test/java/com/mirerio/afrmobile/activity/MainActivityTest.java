/*
 * Checks MainActivity's wiring and its back and menu handling on Robolectric, building a fresh
 * activity in every test. The first two tests inspect the Conductor router's back stack:
 * MainController at the root with its presenter attached, and MeterController as the first page of
 * the main controller's child router. Back follows a double-press rule: the first press shows a
 * toast and keeps the screen, and a second press right after finishes the activity. The last test
 * checks that toolbarOwner still delivers a menu item to one subscription after another
 * subscription to the same id is disposed.
 */
package com.mirerio.afrmobile.activity;

import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.main.MainController;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import meter.ui.MeterController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithMainControllerAtTheRootAndItsPresenterInjected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that creation posted to the main looper before the back stack is read.
        shadowOf(Looper.getMainLooper()).idle();

        MainApplication application = (MainApplication) activity.getApplication();
        // The activity uses the application's own toolbarOwner and activityHolder, and the holder
        // points back at this activity.
        assertSame(application.toolbarOwner, activity.toolbarOwner);
        assertSame(application.activityHolder, activity.activityHolder);
        assertSame(activity, application.activityHolder.getActivity());

        assertEquals(1, activity.router.getBackstackSize());
        Controller root = activity.router.getBackstack().get(0).controller();
        assertTrue(root instanceof MainController);
        MainController.MainPresenter presenter = ((MainController) root).presenter;
        assertNotNull(presenter);
        // The presenter's view is the root controller's own view.
        assertSame(root.getView(), presenter.view);
    }

    @Test
    public void backOnTheMainScreenKeepsItAndASecondBackWithinTwoSecondsLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainController main = (MainController) activity.router.getBackstack().get(0).controller();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only shows this toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertSame(main, activity.router.getBackstack().get(0).controller());
        assertTrue(main.isAttached());
        // The main controller's first child router holds MeterController as its page, still
        // attached after the back press.
        Controller page = main.getChildRouters().get(0).getBackstack().get(0).controller();
        assertTrue(page instanceof MeterController);
        assertTrue(page.isAttached());

        // With no idle in between, this second press comes well within two seconds and finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSubscriptionMadeBeforeAnotherIsDisposedStillGetsItsItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Observable<Integer> first = activity.toolbarOwner.subscribe(R.id.search);
        Observable<Integer> second = activity.toolbarOwner.subscribe(R.id.search);
        // Subscribes to first and disposes it at once; second was obtained before that and must
        // still be served.
        first.subscribe().dispose();
        TestObserver<Integer> items = second.test();
        // onOptionsItemSelected returns true for an id that has a subscriber and passes the id on.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.search)));
        items.assertNoErrors().assertValue(R.id.search);
    }
}
