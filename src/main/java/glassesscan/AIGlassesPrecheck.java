package glassesscan;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

/**
 * Whether this device can look for AI glasses at all: it needs Bluetooth Low Energy and a
 * Bluetooth adapter. Whether Bluetooth is on, and the Android version, are checked by the caller.
 */
public final class AIGlassesPrecheck {

    private AIGlassesPrecheck() {
    }

    /** The outcome; reason says why when the device is not supported. */
    public static final class PrecheckResult {
        public final boolean supported;
        public final String reason;

        PrecheckResult(boolean supported, String reason) {
            this.supported = supported;
            this.reason = reason;
        }
    }

    public static PrecheckResult check() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return new PrecheckResult(false, "no_context");
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return new PrecheckResult(false, "device_ble_not_support");
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null) {
            return new PrecheckResult(false, "device_bluetooth_not_support");
        }
        return new PrecheckResult(true, "success");
    }
}
