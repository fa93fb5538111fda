/*
 * Base for one kind of chat message: each handler carries an integer type, says which message
 * metadata it accepts and which keys it supports, and builds the view and view model for such a
 * message.
 */
package com.alrivik.chat_native.contentview.chatlist;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChatMessageHandler {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once at construction and returned by getType unless the hook handles id "1".
     */
    private final int type;

    public ChatMessageHandler(int type) {
        this.type = type;
    }

    public final int getType() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1") ? ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue() : this.type;
    }

    public abstract boolean accepts(@NotNull ChatMessageMeta messageMetaInfo);

    @NotNull
    public abstract BaseChatMessageView<?> createView(@NotNull Context context, @Nullable Lifecycle lifecycle);

    /**
     * Receives the coroutine scope, the owning container view model, the message metadata and the
     * list state contract, and must return a non-null view model.
     */
    @NotNull
    public abstract BaseChatMessageViewModel createViewModel(@NotNull CoroutineScope coroutineScope, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull ChatMessageMeta messageMetaInfo, @NotNull ChatListViewModelContract chatQAStateHolder);

    @NotNull
    public abstract List<String> getSupportedKeys();
}
