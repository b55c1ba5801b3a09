/*
 * Gathers errors atomically. addError returns false once the collector is terminated. terminate
 * swaps in the TERMINATED marker and returns whatever was gathered before.
 */
package app.reactive;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.atomic.AtomicReference;

// Collects errors until terminated; later errors are combined with earlier ones.
public final class ErrorCollector extends AtomicReference<Throwable> {

    public final boolean addError(Throwable value) {
        boolean done;
        Throwable next;
        do {
            Throwable current = get();
            if (current == ExceptionHelper.TERMINATED) return false;
            // For example, adding A and then B leaves CompositeException(A, B).
            if (current == null) next = value;
            else next = new CompositeException(current, value);
            // The same CAS is retried only while the reference still holds current. If another
            // thread changed it, the outer loop rereads and rebuilds next.
            do {
                if ((done = compareAndSet(current, next))) return true;
            } while (get() == current);
        } while (!done);
        return true;
    }

    public final Throwable terminate() {
        Throwable value = get();
        // A second terminate skips the swap and returns the TERMINATED marker itself.
        if (value != ExceptionHelper.TERMINATED) value = getAndSet(ExceptionHelper.TERMINATED);
        return value;
    }
}
