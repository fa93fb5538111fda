/*
 * Receives the outcome of a TorraVelLoader load, and either way first records the result on the
 * tracing span through TraceHelper2. A failure then replies null to the ValueCallback at once,
 * while a success posts a LinkRow task carrying the library name and the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.efs.tracing.k_2;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.ucweb.common.util.thread.ThreadManager;

import app.taldebex.TraceHelper2;

class TorraVelLoadCallback implements TorraVelLoader.LoadCallback {

    final ValueCallback callback;
    final TorraVelJsHandler owner;
    final k_2 span;
    final String libName;

    TorraVelLoadCallback(TorraVelJsHandler owner, k_2 span, String libName, ValueCallback valueCallback) {
        this.owner = owner;
        this.span = span;
        this.libName = libName;
        this.callback = valueCallback;
    }

    @Override
    public void onLoadFail(@Nullable String str) {
        // The failure text is recorded on the span unchanged, and the page callback gets null
        // without it.
        TraceHelper2.recorder.recordResult(this.span, false, str);
        this.callback.onReceiveValue(null);
    }

    @Override
    public void onLoadSuccess() {
        TraceHelper2.recorder.recordResult(this.span, true, "");
        ThreadManager.post(0, new LinkRow(this, this.libName, this.callback));
    }
}
