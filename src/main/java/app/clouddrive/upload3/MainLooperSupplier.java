/*
 * Function0 factory that builds a new SpeedReportHandler bound to the main looper on each invoke,
 * so that handler's messages are processed on the main thread.
 */
package app.clouddrive.upload3;

import android.os.Looper;

import com.alrivik.feature.clouddrive.upload.BackgroundValueLazy.SpeedReportHandler;

import kotlin.jvm.functions.Function0;

/** Creates the report handler on the main looper. */
public final class MainLooperSupplier implements Function0 {
    @Override
    public final Object invoke() {
        Looper mainLooper = Looper.getMainLooper();
        return new SpeedReportHandler(mainLooper);
    }
}
