/*
 * A status-bar message card that ignores the data it is given and shows a fixed, completed audit
 * error tip. initState runs the base setup and keeps the toolbar error visible with every bar
 * type. It then marks rendering complete, resets the stream, sets up text-to-speech and pushes the
 * tip through onContentChanged. Each method first asks InstrumentAPI whether the static
 * $surgeonFlag handles its key; if so, the call is forwarded there and the local body is skipped.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext;
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.MessageData2;
import com.alrivik.chat_native.contentview.chatlist.MessageDataTag;
import com.alrivik.chat_native.contentview.chatlist.MessageStatus;
import com.alrivik.chat_native.contentview.chatlist.MsgToolbarVModel;
import com.alrivik.chat_native.contentview.chatlist.RenderState;
import com.alrivik.chat_native.contentview.chatlist.StatusBarMessageViewModel;
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.util.ViewUtilsKt;

public final class AuditErrorViewModel extends StatusBarMessageViewModel {
    /**
     * Static hook checked at the top of every method; while support returns false for a key, the
     * local code runs.
     */
    private static transient ISurgeon $surgeonFlag;

    public AuditErrorViewModel(CoroutineScope coroutineScope, ChatQAContainerViewModel chatQAContainerViewModel, ChatMessageContext chatMessageContext, ChatListViewModelContract chatQAStateHolder) {
        super(coroutineScope, chatQAContainerViewModel, chatMessageContext, chatQAStateHolder);
    }

    // Always shows the audit error tip, whatever data is passed in.
    @Override
    public void onContentChanged(@Nullable MessageData2 messageData2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, messageData2});
        } else {
            // The replacement data holds the localized tip text, a null second field, the COMPLETE
            // status and a tag whose Boolean flags are all false.
            super.onContentChanged(new MessageData2(ViewUtilsKt.getString2(com.bririlin.browser.R.string.audit_error_tip), null, MessageStatus.COMPLETE.getStatus(), new MessageDataTag(null, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE)));
        }
    }

    @Override
    public void initState() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.initState();
        // The toolbar keeps its error display and gets every bar type from MsgToolbarVModel.
        getToolbar().setKeepErrorVisible(true);
        getToolbar().setToolbarItems(MsgToolbarVModel.Companion.getAllBarTypes());
        setRenderState(RenderState.COMPLETE);
        resetStream();
        initTTS();
        // Passing null is enough because onContentChanged discards its argument; it runs after the
        // state is set to COMPLETE and the stream is reset.
        onContentChanged(null);
    }

    /**
     * Returns false on the local path, so callers see this card as an error.
     */
    @Override
    public boolean isNotError() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "5") ? ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this})).booleanValue() : false;
    }

    /**
     * Copy, text-to-speech, delete and report, in that order, with no other entries.
     */
    @Override
    @NotNull
    public List<MsgMenuType> getMenuTypes() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (List) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return CollectionsKt.listOf(MsgMenuType.COPY, MsgMenuType.TTS, MsgMenuType.DELETE, MsgMenuType.REPORT);
    }

    /**
     * Does nothing unless the hook takes key 3, so resending from this card has no effect.
     */
    @Override
    public void onResendQuestion() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
    }
}
