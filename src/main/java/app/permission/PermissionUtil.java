/*
 * Tells whether the Context holds WRITE_EXTERNAL_STORAGE, treating a null Context or any thrown
 * error as not granted.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

public class PermissionUtil {

    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // 0 is PackageManager.PERMISSION_GRANTED.
            return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        } catch (Throwable ignored) {
        }
        return false;
    }
}
