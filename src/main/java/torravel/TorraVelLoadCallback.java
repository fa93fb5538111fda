/*
 * Wraps a library load callback so that a successful load marks the UnrarLibManager as loaded
 * before the wrapped callback hears of it; failures are passed on without touching that flag.
 */
package torravel;

import com.alrivik.feature.torravel.TorraVelLoader;

import org.jetbrains.annotations.Nullable;

class TorraVelLoadCallback implements TorraVelLoader.LoadCallback {

    final UnrarLibManager manager;

    final TorraVelLoader.LoadCallback callback;

    TorraVelLoadCallback(UnrarLibManager unrarLibManager, TorraVelLoader.LoadCallback loadCallback) {
        this.manager = unrarLibManager;
        this.callback = loadCallback;
    }

    @Override
    public void onLoadFail(@Nullable String errorMsg) {
        // The wrapped callback may be null, as UnrarLibManager.load passes it, and is then
        // skipped.
        TorraVelLoader.LoadCallback next = this.callback;
        if (next != null) {
            next.onLoadFail(errorMsg);
        }
    }

    @Override
    public void onLoadSuccess() {
        UnrarLibManager.setLoaded(this.manager, true);
        TorraVelLoader.LoadCallback next = this.callback;
        if (next != null) {
            next.onLoadSuccess();
        }
    }
}
