package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Actions on the app as a whole in the system.
 */
public final class AppRuntime {

    private AppRuntime() {
    }

    /** Opens the system page where the user lets the app draw over other apps. */
    public static void openFloatingPermissionSettings() {
        Context context = appcontext.AppContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Same as {@link #openFloatingPermissionSettings()}. */
    public static void openOverlayPermissionSettings() {
        openFloatingPermissionSettings();
    }
}
