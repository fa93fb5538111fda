/*
 * Completes the pre-publish config request by running the stored ContinueCallback, whatever the
 * request returned.
 */
package com.norveza.platform.community.quark.publish.pre;

import androidx.annotation.Nullable;

import app.operation.ResultListener;

import com.norveza.platform.operation.core.StateResult;

final class ConfigResultCallback implements ResultListener {
    final PrePublishManager.ContinueCallback callback;

    ConfigResultCallback(PrePublishManager.ContinueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(@Nullable Object state) {
        StateResult result = (StateResult) state;
        PrePublishManager.ContinueCallback callback = this.callback;
        // A null callback makes the result a no-op; the cast above throws only for a non-null
        // value that is not a StateResult.
        if (callback != null) {
            callback.onContinue();
        }
    }
}
