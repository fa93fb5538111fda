/*
 * Runnable that removes the held FrameLayout through LicenseEditAdapter.removeTipLayout and then
 * sets the adapter view model's tip view to null. It reaches the adapter through the
 * enclosing-instance fields of the owning callback.
 */
package com.alrivik.feature.study.main.certificate.adapter;

import android.widget.FrameLayout;

public final class ClearLayoutTask implements Runnable {
    public final LicenseEditAdapter$2$1$TipLayoutCallback owner;
    public final FrameLayout layout;

    public ClearLayoutTask(LicenseEditAdapter$2$1$TipLayoutCallback owner, FrameLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void run() {
        LicenseEditAdapter$2$1 outer = owner.this$2;
        LicenseEditAdapter.removeTipLayout(outer.this$1.this$0, layout);
        LicenseEditAdapter.getViewModel(outer.this$1.this$0).setTipView(null);
    }
}
