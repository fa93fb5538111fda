/*
 * Subclass of ProDialog2 that adds nothing, so its type alone marks the offline dialog for
 * openDeviceManagePage.
 */
package app.devicelimit;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog2;

public class DeviceOfflineDialog extends ProDialog2 {
    public DeviceOfflineDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
