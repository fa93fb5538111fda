/*
 * Debounced click handler for the continue action on a clarify card. A click dispatches a
 * ClarifyMessageEvent with action "continue" and the holder's parsed task id to the session's chat
 * view model. It then reports an action-button click with the button's label.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.ChatMessageEvent;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class ContinueResearchClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final DRSClarifyCardHolder holder;

    ContinueResearchClickListener(DRSClarifyCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        DRSClarifyCardHolder dRSClarifyCardHolder = holder;
        dRSClarifyCardHolder.getBlockHandler().getMessageViewModel().getChatSession().getChatViewModel().dispatchEvent(
                new ChatMessageEvent.ClarifyMessageEvent("continue", dRSClarifyCardHolder.parseDrsTaskId()));
        DRSClarifyCardHolderKt.reportClarifyClick(dRSClarifyCardHolder, "action_button", "继续研究");
    }
}
