package app.reactive;

import java.io.Serializable;

public enum Notification {

    COMPLETE;

    /**
     * Returns true for terminal events, complete or error, so the caller can stop. A disposable or
     * plain value returns false, and any other object is passed on as a value.
     */
    public static boolean dispatch(d3.k_2 subscriber, Object object) {
        // COMPLETE is an enum constant, so identity comparison is enough.
        if (object == COMPLETE) {
            subscriber.a();
            return true;
        }
        else if (object instanceof ErrorNotice) {
            subscriber.onError(((ErrorNotice)object).error);
            return true;
        }
        else if (object instanceof DisposableNotice) {
            subscriber.c(((DisposableNotice)object).disposable);
            return false;
        }
        subscriber.d(object);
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
                return error == other.error || (error != null && error.equals(other.error));
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return error.hashCode();
        }

        @Override
        public final String toString() {
            return "NotificationLite.Error[" + error + "]";
        }
    }

    /**
     * Without an equals override, two notices compare by identity.
     */
    public static final class DisposableNotice implements Serializable {
        public final f3.b_2 disposable;

        public DisposableNotice(f3.b_2 disposable) {
            this.disposable = disposable;
        }

        @Override
        public final String toString() {
            return "NotificationLite.Disposable[" + disposable + "]";
        }
    }

}
