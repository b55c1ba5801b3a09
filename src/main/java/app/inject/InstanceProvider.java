/*
 * Marker subtype of javax.inject.Provider that adds no methods; SingletonProvider only accepts
 * this type.
 */
package app.inject;

import javax.inject.Provider;

public interface InstanceProvider<T> extends Provider<T> {

}
