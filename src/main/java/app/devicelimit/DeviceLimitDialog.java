package app.devicelimit;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog2;

/**
 * A separate type, so openDeviceManagePage can tell via instanceof which dialog to restore.
 */
public class DeviceLimitDialog extends ProDialog2 {
    public DeviceLimitDialog(Context context, boolean z, boolean z2) {
        super(context, z, z2);
    }
}
