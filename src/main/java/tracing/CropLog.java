package tracing;

import com.uc.sdk.ulog.ULog;

/** The crop pipeline's own log: node starts, finishes and JS-API crop results, under one tag. */
public final class CropLog {

    private static final String TAG = "CropLog";

    private CropLog() {
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
