/*
 * Handles a tap on the body of an outline card. It opens the same editOutline path as the edit
 * button, then records a stat with an empty label and the source "card". The base listener is
 * built with 1500L.
 */
package com.alrivik.chat_native.contentview.markdown.card.ppt;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.ElvoLiaOutlineData;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

public final class OutlineCardClickListener extends ViewDimens.BaseClickListener {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    final ElvoLiaOutlineCardHolder holder;
    final ElvoLiaOutlineData data;

    OutlineCardClickListener(ElvoLiaOutlineCardHolder holder, ElvoLiaOutlineData data) {
        super(1500L);
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        ElvoLiaOutlineCardHolder.editOutline(this.holder, this.data);
        // The empty label and the "card" source mark a body tap, unlike the edit button's
        // "action_button" stat.
        ElvoLiaOutlineCardHolder.statClick(this.holder, "", "card");
    }
}
