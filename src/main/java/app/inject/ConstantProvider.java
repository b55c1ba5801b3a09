/*
 * Provider that returns the same value, fixed at construction, from every get() call.
 */
package app.inject;

public final class ConstantProvider<T> implements InstanceProvider<T> {
  public final T value;

  public ConstantProvider(T value) {
    this.value = value;
  }

  @Override
  public final T get() {
    return value;
  }
}
