/*
 * Reports a load failure with a fixed message to the given callback when run, and does nothing
 * when the callback is null.
 */
package app.sollalor;

import com.alrivik.feature.torravel.TorraVelLoader;

public final class FailCallbackTask implements Runnable {

    public final TorraVelLoader.LoadCallback callback;

    public FailCallbackTask(TorraVelLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        TorraVelLoader.LoadCallback callback = this.callback;
        if (callback != null) {
            callback.onLoadFail("installNativeLibraryPath fail");
        }
    }
}
