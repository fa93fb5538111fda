/*
 * Adapts a play-resource check result to a Boolean ValueCallback. It passes TRUE only when the
 * result is non-null and reports success, and FALSE for a null or failed result, so the wrapped
 * callback gets exactly one value per result.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines;

public final class BooleanResourceCallback implements PlayResourceDefines.ResourceCallback {
    public final ValueCallback callback;

    public BooleanResourceCallback(ValueCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void onResult(PlayResourceDefines.ResourceResult r) {
        ValueCallback cb = callback;
        if (r != null && r.isSuccess()) {
            cb.onReceiveValue(Boolean.TRUE);
        } else {
            cb.onReceiveValue(Boolean.FALSE);
        }
    }
}
