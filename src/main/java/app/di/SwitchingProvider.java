package app.di;

import android.content.Context;

import com.mirerio.afrmobile.application.MainApplication;

import app.activity.ActivityHolder;
import app.inject.InstanceProvider;
import app.menu.MenuManager;
import app.dte.link.AddressSource;
import app.dte.link.TransportSwitcher;
import app.dialog.DialogQueue;
import app.di.AppModule;
import app.toast.ToastHandler;
import javax.inject.Provider;
import svgmanager.SvgManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Provider that creates one of several bindings, chosen by index.
 *
 * Indexes 0 to 4 build their value from an {@link AppModule} and a source {@link Provider};
 * index 5 returns the switcher of the source provider after requesting the address from the
 * second provider.
 */
public final class SwitchingProvider implements InstanceProvider {
    /**
     * Declared as Object because it holds an AppModule for indexes 0 to 4 and a Provider of the
     * address for index 5.
     */
    public final Object module;
    public final Provider source;
    public final int index;

    /**
     * Constructor that takes a module and a {@link Provider} for a type.
     */
    public SwitchingProvider(final AppModule module,
                             final Provider source,
                             final int index) {
        this.index = index;
        this.module = module;
        this.source = source;
    }

    /**
     * Constructor for the switcher binding, which also requests the address.
     */
    public SwitchingProvider(final Provider source,
                             final Provider module) {
        // Index 5 is the switcher binding; any index above 4 reaches the default branch of
        // get().
        this.index = 5;
        this.source = source;
        this.module = module;
    }

    /**
     * Returns a new instance of the binding selected by the index.
     */
    @Override
    public Object get() {
        // Each case casts the module and the source result to a fixed type, so a provider built
        // with a mismatched index and source fails with ClassCastException.
        switch (index) {

            case 0: {
                final AppModule appModule = (AppModule) module;
                final Context context = (MainApplication) this.source.get();
                // null check on the module
                appModule.getClass();
                Intrinsics.checkNotNullParameter(context, "application");
                // Returns the application context rather than the application object itself.
                final Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "application.applicationContext");
                return applicationContext;
            }

            case 1: {
                final AppModule appModule = (AppModule) module;
                final ActivityHolder holder = (ActivityHolder) this.source.get();
                appModule.getClass();
                Intrinsics.checkNotNullParameter(holder, "activityHolder");
                return new DialogQueue(holder);
            }

            case 2: {
                final AppModule appModule = (AppModule) module;
                final MainApplication application = (MainApplication) this.source.get();
                appModule.getClass();
                Intrinsics.checkNotNullParameter(application, "application");
                return new SvgManager(application);
            }

            case 3: {
                final AppModule appModule = (AppModule) module;
                final MainApplication application = (MainApplication) this.source.get();
                appModule.getClass();
                Intrinsics.checkNotNullParameter(application, "application");
                return new ToastHandler(application);
            }

            case 4: {
                final AppModule appModule = (AppModule) module;
                final Context context = (Context) this.source.get();
                appModule.getClass();
                Intrinsics.checkNotNullParameter(context, "context");
                return new MenuManager(context);
            }

            default: {
                // The address is requested and then discarded; the call still runs the address
                // provider before the switcher is returned.
                final Provider addressSourceProvider = (Provider) module;
                final TransportSwitcher transportSwitcher = (TransportSwitcher) this.source.get();
                final AddressSource addressSource = (AddressSource) addressSourceProvider.get();
                // A null switcher is rejected with a NullPointerException rather than returned.
                if (transportSwitcher == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return transportSwitcher;
            }
        }
    }
}
