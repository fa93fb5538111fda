/*
 * Wraps a CloudAssetsCallback in a Runnable that reports false to it when run, so a failure can be
 * posted to another thread.
 */
package browser.cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsCallback;

public final class CloudAssetsFailTask implements Runnable {
    public final CloudAssetsCallback callback;

    public CloudAssetsFailTask(CloudAssetsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(false);
    }
}
