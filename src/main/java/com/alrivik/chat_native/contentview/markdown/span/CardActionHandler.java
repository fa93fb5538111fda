/*
 * Contract for handlers of named cards. A caller asks canHandle with a card name, then calls
 * handle or handleAsync. Both methods take the raw card data string, the card's CardData, a
 * coroutine scope and the message view model.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface CardActionHandler {

    boolean canHandle(@NotNull String cardName);

    void handle(@NotNull String cardName, @NotNull String cardData, @NotNull CardData cardViewModel, @NotNull CoroutineScope coroutineScope, @NotNull MarkDownMessageViewModel viewModel);

    void handleAsync(@NotNull String cardName, @NotNull String cardData, @NotNull CardData cardViewModel, @NotNull CoroutineScope coroutineScope, @NotNull MarkDownMessageViewModel viewModel);
}
