/*
 * Reports a refusal to the geolocation callback when the dialog issues command 9507094 and the
 * owner's granted flag is still false. Either listener sets that flag after invoking the callback,
 * so this path does not call back after one already has.
 */
package app.dialog;

import com.alrivik.ui.prodialog.CommandListener;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class GeoPermissionCmdListener implements CommandListener {

    final GeolocationPermissionDialog owner;

    GeoPermissionCmdListener(GeolocationPermissionDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onCommand(DialogCommandTarget dialog, int targetButton, int command, Object param) {
        if (GeolocationPermissionDialog.getCallback(owner) == null) {
            return;
        }
        if (9507094 == command && !GeolocationPermissionDialog.isGranted(owner)) {
            GeolocationPermissionDialog.getCallback(owner).invoke(GeolocationPermissionDialog.getOrigin(owner), false, false);
            GeolocationPermissionDialog.setGranted(owner, true);
        }
    }
}
