/*
 * Handles a click on an outline card's edit button. It calls the holder's static editOutline with
 * the captured outline data, then records a click stat labelled "编辑大纲" with the source
 * "action_button". The base click listener is built with 1500L, the same value every outline
 * listener in this package uses.
 */
package com.alrivik.chat_native.contentview.markdown.card.ppt;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.ElvoLiaOutlineData;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

public final class EditOutlineClickListener extends ViewDimens.BaseClickListener {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    final ElvoLiaOutlineCardHolder holder;
    final ElvoLiaOutlineData data;

    EditOutlineClickListener(ElvoLiaOutlineCardHolder holder, ElvoLiaOutlineData data) {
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
        // The "action_button" source and the label separate this stat from a tap on the card body,
        // which logs an empty label with "card".
        ElvoLiaOutlineCardHolder.statClick(this.holder, "编辑大纲", "action_button");
    }
}
