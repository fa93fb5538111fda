package usbutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;

/** Whether the device can talk to USB devices at all. */
public final class UsbUtils {

    private UsbUtils() {
    }

    /** True when the device has no USB host support or no USB service. */
    public static boolean isUsbUnavailable(Context context) {
        if (context == null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            return true;
        }
        return !(context.getSystemService(Context.USB_SERVICE) instanceof UsbManager);
    }
}
