/*
 * Runnable that hands a CallbackTrueRunnable to the UI thread. The wrapped callback therefore
 * receives true there, whichever thread runs this.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class ValueCallbackPoster implements Runnable {

    public final ValueCallback callback;

    public ValueCallbackPoster(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ThreadManager.runOnUiThread(new CallbackTrueRunnable(this.callback));
    }
}
