/*
 * Base for factories that produce a message view and its view model for one fixed view type.
 * Subclasses report the message type strings they support and decide, per ChatMessageMeta, whether
 * they accept a message. createView needs only a Context and an optional Lifecycle.
 * createViewModel ties the model to a coroutine scope, the container view model, the meta and the
 * list contract.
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

/**
 * @Description 消息视图构造器
 */
public abstract class ChatMessageViewFactory {
    private static transient ISurgeon $surgeonFlag;

    private final int viewType;

    public ChatMessageViewFactory(int viewType) {
        this.viewType = viewType;
    }

    public final int getViewType() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1", new Object[]{this})).intValue();
        }

        // Returns the constructor's value unchanged, unless $surgeonFlag dispatch id "1" overrides
        // it.
        return viewType;
    }

    @NotNull
    public abstract BaseChatMessageView<?> createView(@NotNull Context context, @Nullable Lifecycle lifecycle);

    @NotNull
    public abstract BaseChatMessageViewModel createViewModel(@NotNull CoroutineScope coroutineScope, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull ChatMessageMeta chatMessageMeta, @NotNull ChatListViewModelContract chatListViewModelContract);

    @NotNull
    public abstract List<String> getSupportedTypes();

    public abstract boolean accepts(@NotNull ChatMessageMeta chatMessageMeta);
}
