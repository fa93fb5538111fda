package widgetpermission;

import android.content.Context;
import android.content.Intent;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.SystemUtil;

/**
 * Opens the page where the user grants the app the permission to add widgets and shortcuts: the
 * MIUI permission editor of this app, or the app's system settings page elsewhere or when that
 * editor cannot be opened.
 */
public class PermissionPageLauncher {

    private final Context context;

    public PermissionPageLauncher(Context context) {
        this.context = context;
    }

    public void open() {
        if (SystemUtil.isMiui()) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (RuntimeException e) {
                // no permission editor on this MIUI build: fall back to the settings page
            }
        }
        PermissionsUtil.openAppSettings(context);
    }
}
