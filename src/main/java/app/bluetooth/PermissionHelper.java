/*
 * Checks a permission for this app's own process and user id, returning PERMISSION_DENIED when the
 * context is null.
 */
package app.bluetooth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        return context != null ? context.checkPermission(permission, Process.myPid(), Process.myUid()) : PackageManager.PERMISSION_DENIED;
    }
}
