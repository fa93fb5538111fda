/*
 * Retry handler for a resource load view: a click calls onRetry on the view's callback, which is
 * read at click time, and does nothing while no callback is set.
 */
package com.brarelor.panel.resource;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class ResourceLoadClickListener extends SafeClickListener {
    ResourceLoadClickListener(ResourceLoadView loadView) {
        this.loadView = loadView;
    }

    @Override
    protected void onSafeClick(View v) {
        // An ISurgeon handler that reports support for id "1" takes the click instead, and the
        // retry is skipped.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        ResourceLoadView.LoadCallback callback = this.loadView.callback;
        if (callback != null) {
            callback.onRetry();
        }
    }

    private transient static ISurgeon $surgeonFlag;

    final ResourceLoadView loadView;

}
