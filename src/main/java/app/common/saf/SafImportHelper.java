package app.common.saf;

import android.content.Context;
import android.content.UriPermission;

import java.util.List;

/**
 * Import of files through the storage access framework.
 */
public final class SafImportHelper {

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
}
