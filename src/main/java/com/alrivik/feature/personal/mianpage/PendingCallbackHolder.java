package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

public class PendingCallbackHolder {
    private ValueCallback callback;
    private boolean pending = false;

    public ValueCallback getCallback() {
        return callback;
    }

    public boolean isPending() {
        return pending;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
