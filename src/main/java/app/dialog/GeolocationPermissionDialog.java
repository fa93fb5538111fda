/*
 * Builds and shows a two-button prompt asking whether a web origin may use geolocation. It holds
 * the origin, the callback and a flag that the two listener classes read and write through the
 * static accessors. The click listener answers on the permit or refuse button, and the command
 * listener answers with a refusal on command 9507094. Each sets the flag after calling back, and
 * the command listener checks it first.
 */
package app.dialog;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.ui.prodialog.TwoTextDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class GeolocationPermissionDialog {

    private Context context = null;
    private TwoTextDialog dialog = null;
    private String origin = null;
    private GeolocationPermissions.Callback callback = null;
    /**
     * Set true after any callback invocation, whether access was permitted or refused, not only
     * after a grant.
     */
    private boolean granted = false;

    public GeolocationPermissionDialog(Context context, String origin,
                                       GeolocationPermissions.Callback callback) {
        this.context = context;
        this.origin = origin;
        this.callback = callback;
        dialog = new TwoTextDialog(context);
        dialog.setDialogType(2);
        dialog.setTitleText(ResourceUtil.getString(R.string.browser_geolocation_permissions_title));
        String content = null;
        // With a null context the content text stays null, and only the title and buttons are set.
        if (context != null) {
            String suffix = ResourceUtil.getString(R.string.browser_geolocation_permissions_message);
            content = origin + suffix;
        }
        dialog.setContentText(content);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.browser_geolocation_permissions_permit),
                ResourceUtil.getString(R.string.browser_geolocation_permissions_refuse));
        dialog.setOnClickListener(new GeoPermissionClickListener(this));
        dialog.setOnCmdListener(new GeoPermissionCmdListener(this));
    }

    static GeolocationPermissions.Callback getCallback(GeolocationPermissionDialog dialog) {
        return dialog.callback;
    }

    static boolean isGranted(GeolocationPermissionDialog dialog) {
        return dialog.granted;
    }

    static String getOrigin(GeolocationPermissionDialog dialog) {
        return dialog.origin;
    }

    static void setGranted(GeolocationPermissionDialog dialog, boolean granted) {
        dialog.granted = granted;
    }

    public void show() {
        dialog.show();
    }
}
