package app.di;

/**
 * The application module: the instance that the graph's scheduler and binding providers
 * (SchedulerProvider, SwitchingProvider) are built from; it holds no state.
 */
public final class AppModule {
}
