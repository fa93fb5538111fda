/*
 * Calls onLoadSuccess on the given callback when run, and does nothing when the callback is null.
 */
package app.sollalor;

import com.alrivik.feature.torravel.TorraVelLoader;

public final class SuccessCallbackTask implements Runnable {

    public final TorraVelLoader.LoadCallback callback;

    public SuccessCallbackTask(TorraVelLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        TorraVelLoader.LoadCallback callback = this.callback;
        if (callback != null) {
            callback.onLoadSuccess();
        }
    }
}
