/*
 * Long-click listener for a scan-QR card holder. Unless a hot patch takes over, it asks the holder
 * for its menu items and has the block handler's message view model show them as a message menu
 * for the pressed view.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class MDScanQRLongClickListener implements View.OnLongClickListener {
    private static transient ISurgeon $surgeonFlag;
    final MDScanQRCardHolder holder;

    MDScanQRLongClickListener(MDScanQRCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, v});
        }
        this.holder.getBlockHandler().getMessageViewModel().showMessageMenu(v, this.holder.buildMenuItems());
        // Returning true marks the long press as consumed, so no plain click fires after it.
        return true;
    }
}
