/*
 * Null-tolerant equality that is true when both references are the same or value.equals(o); both
 * SDK branches give the same result.
 */
package util;

import android.os.Build;

public final class ObjectUtils
{
    public static boolean safeEquals(final Object value, final Object o) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return value == o || (value != null && value.equals(o));
        }
        return value == o || (value != null && value.equals(o));
    }
}
