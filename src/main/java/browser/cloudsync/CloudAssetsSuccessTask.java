/*
 * Wraps a CloudAssetsCallback in a Runnable that reports true to it when run, the counterpart of
 * CloudAssetsFailTask.
 */
package browser.cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsCallback;

public final class CloudAssetsSuccessTask implements Runnable {
    public final CloudAssetsCallback callback;

    public CloudAssetsSuccessTask(CloudAssetsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(true);
    }
}
