/*
 * Subclass of ProDialog2 that adds nothing, so its type alone lets openDeviceManagePage tell a
 * device-limit dialog from an offline one.
 */
package app.devicelimit;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog2;

public class DeviceLimitDialog extends ProDialog2 {
    public DeviceLimitDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
