/*
 * Encodes observer signals as plain objects. COMPLETE stands for completion, ErrorNotice wraps a
 * throwable, DisposableNotice wraps a disposable, and any other object is a value. dispatch
 * decodes one object and calls the matching Observer method.
 */
package app.reactive;

import java.io.Serializable;

public enum Notification {

    COMPLETE;

    /**
     * It returns true only for the terminal signals, complete and error; a subscription or a value
     * returns false.
     */
    public static boolean dispatch(io.reactivex.Observer subscriber, Object object) {
        if (object == COMPLETE) {
            subscriber.onComplete();
            return true;
        }
        else if (object instanceof ErrorNotice) {
            subscriber.onError(((ErrorNotice)object).error);
            return true;
        }
        else if (object instanceof DisposableNotice) {
            subscriber.onSubscribe(((DisposableNotice)object).disposable);
            return false;
        }
        // Any other object, null included, is delivered to onNext.
        subscriber.onNext(object);
        return false;
    }

    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }

    public static final class ErrorNotice implements Serializable {
        public final Throwable error;

        public ErrorNotice(Throwable error) {
            this.error = error;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof ErrorNotice) {
                ErrorNotice other = (ErrorNotice) object;
                // Errors compare by identity first, so two notices with null errors are equal.
                return error == other.error || (error != null && error.equals(other.error));
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Unlike equals, this needs a non-null error, or it throws NullPointerException.
            return error.hashCode();
        }

        @Override
        public final String toString() {
            return "NotificationLite.Error[" + error + "]";
        }
    }

    public static final class DisposableNotice implements Serializable {
        public final io.reactivex.disposables.Disposable disposable;

        public DisposableNotice(io.reactivex.disposables.Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public final String toString() {
            return "NotificationLite.Disposable[" + disposable + "]";
        }
    }

}
