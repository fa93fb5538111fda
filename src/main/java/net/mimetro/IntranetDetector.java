/*
 * Reports whether the device is on an intranet. It answers true at once for test or unofficial
 * releases or after a true result has been recorded, and otherwise defers to engine detection.
 */
package net.mimetro;

import androidx.annotation.Nullable;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.config.ReleaseConfig;

import javax.net.ssl.HttpsURLConnection;

public class IntranetDetector {

    /**
     * Only a true value short-circuits detect; after a false result, the next call detects again.
     */
    private volatile static boolean detected = false;

    public static void dispatchResult(DetectionCallback callback, boolean b) {
        detected = b;
        callback.onResult(b, null);
    }

    public static void detect(DetectionCallback callback) {
        if (ReleaseConfig.isTestOrUnofficialRelease()) {
            callback.onResult(true, null);
            return;
        }
        if (detected) {
            callback.onResult(true, null);
            return;
        }
        UnetEngineFactory.getInstance().callAfterInit(new EngineInitCallback(callback));
    }

    public interface DetectionCallback {
        void onResult(boolean isIntranet, @Nullable HttpsURLConnection conn);
    }
}
