/*
 * A Runnable whose run only calls LivePhotoScanner.clear(), for code that schedules Runnables.
 */
package app.live.scan;

import com.alrivik.feature.clouddrive.livephoto.LivePhotoScanner;

public final class LivePhotoClearTask implements Runnable {
    @Override
    public final void run() {
        LivePhotoScanner.clear();
    }
}
