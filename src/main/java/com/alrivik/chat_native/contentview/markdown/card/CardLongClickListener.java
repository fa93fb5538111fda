/*
 * Long-press handler for a clarify card. It opens the message menu anchored at the pressed view,
 * with menu items that DRSClarifyCardHolder.Companion builds for this holder.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class CardLongClickListener implements View.OnLongClickListener {
    private static transient ISurgeon $surgeonFlag;
    final DRSClarifyCardHolder holder;

    CardLongClickListener(DRSClarifyCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, v});
        }
        DRSClarifyCardHolder dRSClarifyCardHolder = holder;
        dRSClarifyCardHolder.getBlockHandler().getMessageViewModel().showMessageMenu(v, DRSClarifyCardHolder.Companion.buildMenuItems(dRSClarifyCardHolder));
        // Returning true consumes the long press, so the view's click does not fire after it.
        return true;
    }
}
