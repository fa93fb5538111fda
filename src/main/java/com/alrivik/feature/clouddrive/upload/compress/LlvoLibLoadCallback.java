package com.alrivik.feature.clouddrive.upload.compress;

import androidx.annotation.Nullable;

import com.alrivik.feature.torravel.TorraVelLoader;

/**
 * The result of loading the LLVO library: it sets the manager's loaded flag on success, then
 * hands the result on to the caller's callback when there is one.
 */
final class LlvoLibLoadCallback implements TorraVelLoader.LoadCallback {

    private final LlvoLibManager manager;

    @Nullable
    private final TorraVelLoader.LoadCallback next;

    LlvoLibLoadCallback(LlvoLibManager manager, @Nullable TorraVelLoader.LoadCallback next) {
        this.manager = manager;
        this.next = next;
    }

    @Override
    public void onLoadSuccess() {
        LlvoLibManager.setLoaded(manager, true);
        if (next != null) {
            next.onLoadSuccess();
        }
    }

    @Override
    public void onLoadFail(@Nullable String errorCode) {
        if (next != null) {
            next.onLoadFail(errorCode);
        }
    }
}
