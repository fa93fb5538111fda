/*
 * A Runnable whose run only calls LivePhotoScanner.scan(), so a scan can be handed to an executor.
 */
package app.live.scan;

import com.alrivik.feature.clouddrive.livephoto.LivePhotoScanner;

public final class LivePhotoScanTask implements Runnable {
    @Override
    public final void run() {
        LivePhotoScanner.scan();
    }
}
