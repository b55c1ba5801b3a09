/*
 * Defines a contract for handing out held results through an iterator.
 */
package app.result;

import java.util.Iterator;

public interface ResultHolder<R> {
    /**
     * The raw Iterator type leaves element casts to callers.
     */
    Iterator get();
}
