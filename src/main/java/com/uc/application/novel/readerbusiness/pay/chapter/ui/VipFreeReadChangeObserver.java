/*
 * Adapter for the androidx.lifecycle Observer interface that passes every observed value, null
 * included, unchanged to the wrapped ChangeCallback.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import androidx.lifecycle.Observer;

import callback.ChangeCallback;

/**
 * Forwards observed values to a callback.
 */
public final class VipFreeReadChangeObserver implements Observer {

    public final ChangeCallback callback;

    public VipFreeReadChangeObserver(ChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        ChangeCallback callback = this.callback;
        int ignored = VipFreeReadContentView.DEFAULT_VALUE;
        // The callback must be non-null when built, since it is invoked without a check.
        callback.invoke(obj);
    }
}
