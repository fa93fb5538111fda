package device;

import android.content.Context;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

/** Whether the device is a foldable one: it has a hinge angle sensor. */
public final class FoldingScreen {

    private FoldingScreen() {
    }

    public static boolean isFolding() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
