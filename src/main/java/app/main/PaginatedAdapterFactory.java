/*
 * Supplies the main screen's pager adapter: each get call passes the controller the provider
 * returns at that moment to the module's provideAdapter and returns its result.
 */
package app.main;

import javax.inject.Provider;

import app.inject.InstanceProvider;
import app.ui.PaginatedAdapter;

/** The pager adapter of the main screen, from MainController's module. */
public final class PaginatedAdapterFactory implements InstanceProvider<PaginatedAdapter> {
    public final MainController.MainModule module;
    public final Provider<MainController> controller;

    public PaginatedAdapterFactory(MainController.MainModule module, Provider controller) {
        this.module = module;
        this.controller = controller;
    }

    @Override
    public final PaginatedAdapter get() {
        return module.provideAdapter(controller.get());
    }
}
