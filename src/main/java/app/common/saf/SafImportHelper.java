package app.common.saf;

import android.Manifest;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.util.List;

/**
 * Import of files through the storage access framework (SAF): on scoped storage, without
 * all-files access, files are picked through the system picker instead of read from paths.
 */
public final class SafImportHelper {

    /** Receives the files a SAF import picked (onResult and onFilesImported name the same call). */
    public interface ImportCallback {
        default void onResult(List<? extends Uri> list) {
            onFilesImported(list);
        }

        default void onFilesImported(List<? extends Uri> list) {
        }
    }

    private SafImportHelper() {
    }

    /** Whether the user has granted the app lasting read access to a folder or file. */
    public static boolean isAuthorized() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : permissions) {
            if (permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }

    /** Storage is scoped (Android 10 and later): other apps' files are not readable by path. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Whether the app may read shared storage by path (all-files access on Android 11+). */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        Context context = appcontext.AppContextHolder.getContext();
        return context != null && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Files are imported through SAF: storage is scoped and the app cannot read it by path. */
    public static boolean isSafMode() {
        return isScopedStorage() && !hasStoragePermission();
    }

    public static boolean isEnabled() {
        return isSafMode();
    }

    public static boolean isAvailable() {
        return isSafMode();
    }

    public static boolean isSafEnabled() {
        return isSafMode();
    }
}
