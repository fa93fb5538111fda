/*
 * Answers a Flutter method call once a file path is known, choosing the follow-up step by whether
 * a path arrived.
 */
package com.alrivik.feature.cameraasset.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class PathResultCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public PathResultCallback(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(final Object o) {
        final String path = (String)o;
        // A null or empty path posts AutoTtsClickListener with id 2. A real path goes, together
        // with the result, to PaaProviderHolder on the shared executor.
        if (TextUtils.isEmpty(path)) {
            ThreadManager.post(2, new AutoTtsClickListener(this.result));
        }
        else {
            ThreadManager.getExecutor().execute(new PaaProviderHolder(path, this.result));
        }
    }
}
