/*
 * A status-bar message card that starts in the RENDERING state and switches to COMPLETE when an
 * error is reported, so an error ends the rendering phase. Both overrides run the base behaviour
 * first and then set the state. If $surgeonFlag accepts the key through InstrumentAPI.support, the
 * call goes there instead and neither step runs.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext;
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.RenderState;
import com.alrivik.chat_native.contentview.chatlist.StatusBarMessageViewModel;

import kotlinx.coroutines.CoroutineScope;

public final class RenderingViewModel extends StatusBarMessageViewModel {
    private static transient ISurgeon $surgeonFlag;

    public RenderingViewModel(CoroutineScope coroutineScope, ChatQAContainerViewModel chatQAContainerViewModel, ChatMessageContext chatMessageContext, ChatListViewModelContract chatQAStateHolder) {
        super(coroutineScope, chatQAContainerViewModel, chatMessageContext, chatQAStateHolder);
    }

    @Override
    public void initState() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.initState();
        // Set after super.initState(), so this value replaces any render state the base setup
        // leaves.
        setRenderState(RenderState.RENDERING);
    }

    @Override
    public void onError() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.onError();
        // Applied after the base error handling, which leaves the card COMPLETE rather than
        // RENDERING.
        setRenderState(RenderState.COMPLETE);
    }
}
