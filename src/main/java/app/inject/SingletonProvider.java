/*
 * Memoizes a delegate provider with double-checked locking. The first get() runs the delegate
 * under this instance's lock, stores the result and drops the delegate. Later calls read the
 * volatile field and return the stored value without locking.
 */
package app.inject;

import javax.inject.Provider;

/**
 * A delegating provider which memoizes the result of another provider.
 */
public final class SingletonProvider<T> implements Provider<T> {
  /**
   * Sentinel distinct from any delegate result, including null, so a null result is still
   * memoized.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider<T> delegate;
  public volatile Object instance = UNINITIALIZED;

  public SingletonProvider(InstanceProvider<T> delegate) {
    this.delegate = delegate;
  }

  @Override public T get() {
    Object local = instance;
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = instance;
        if (local == UNINITIALIZED) {
          local = delegate.get();
          Object currentInstance = instance;
          // A nested get() made from inside delegate.get() may already have stored a value; a
          // different result means two objects were built for one scope.
          if (currentInstance != UNINITIALIZED && currentInstance != local) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + currentInstance + " & " + local + ". This is likely "
                + "due to a circular dependency.");
          }
          instance = local;
          delegate = null;
        }
      }
    }
    //noinspection unchecked
    return (T) local;
  }

  /** Wraps the given delegate in a {@link SingletonProvider}, unless it already is one. */
  public static <T> Provider<T> of(InstanceProvider<T> delegate) {
    if ((Object) delegate instanceof SingletonProvider) {
      return delegate;
    }
    return new SingletonProvider<>(delegate);
  }
}
