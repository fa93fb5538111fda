/*
 * Lifecycle observer that turns every change notification into a call to the restore callback's
 * onRestore, ignoring the changed value; with a null callback it does nothing.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.lifecycle.Observer;

public final class RestoreWordOcrObserver implements Observer {
    public final RestoreWordOcrManager.RestoreCallback listener;

    public RestoreWordOcrObserver(RestoreWordOcrManager.RestoreCallback restoreCallback) {
        this.listener = restoreCallback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        RestoreWordOcrManager.RestoreCallback restoreCallback = this.listener;
        if (restoreCallback != null) {
            restoreCallback.onRestore();
        }
    }
}
