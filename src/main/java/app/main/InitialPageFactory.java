/*
 * Supplies the pager's first page by resolving a MainController on each get() and handing it to
 * the module's provideInitialPage, so the controller is obtained before the page is chosen.
 */
package app.main;

import javax.inject.Provider;

import app.inject.InstanceProvider;

/** The pager's first page, from MainController's module. */
public final class InitialPageFactory implements InstanceProvider<Integer> {
    public final MainController.MainModule module;
    public final Provider<MainController> controller;

    public InitialPageFactory(MainController.MainModule module, Provider controller) {
        this.module = module;
        this.controller = controller;
    }

    @Override
    public final Integer get() {
        return module.provideInitialPage(controller.get());
    }
}
