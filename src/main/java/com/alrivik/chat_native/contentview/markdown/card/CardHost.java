/*
 * Services a card holder gets from its host: the markdown message view model, a coroutine scope, a
 * range update that takes two ints, and a factory that builds a markdown view holder pair for a
 * context and type.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.content.Context;

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface CardHost {

    @NotNull
    MarkDownMessageViewModel getViewModel3();

    @NotNull
    CoroutineScope getScope();

    void updateRange(int lifecycleState, int durationToMilliSecond);

    @NotNull
    MDTabContainerCardHolder.MarkdownViewHolderPair createViewHolder(@NotNull Context parent, int type);
}
