/*
 * Turns a button click on the geolocation prompt into a call on the owning dialog's permission
 * callback. Yes passes true as the second argument and no passes false. After either call it sets
 * the owner's granted flag, which the command listener checks. With no callback, or with any other
 * button, it changes nothing.
 */
package app.dialog;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class GeoPermissionClickListener implements DialogClickHandler {

    final GeolocationPermissionDialog owner;

    GeoPermissionClickListener(GeolocationPermissionDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int buttonId, Object param) {
        if (GeolocationPermissionDialog.getCallback(owner) == null) {
            return false;
        }
        if (DialogCommandTarget.YES_BUTTON_ID == buttonId) {
            // The click path passes true as the third argument, where the command path passes
            // false.
            GeolocationPermissionDialog.getCallback(owner).invoke(GeolocationPermissionDialog.getOrigin(owner), true, true);
            GeolocationPermissionDialog.setGranted(owner, true);
        } else if (DialogCommandTarget.NO_BUTTON_ID == buttonId) {
            GeolocationPermissionDialog.getCallback(owner).invoke(GeolocationPermissionDialog.getOrigin(owner), false, true);
            GeolocationPermissionDialog.setGranted(owner, true);
        }
        return false;
    }
}
