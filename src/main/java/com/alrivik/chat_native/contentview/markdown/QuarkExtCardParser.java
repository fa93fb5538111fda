package com.alrivik.chat_native.contentview.markdown;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the card placeholders met while parsing markdown: the text content and the card type
 * that belong to a card id.
 */
public interface QuarkExtCardParser {

    @NotNull
    String getCardContent(@NotNull String cardId);

    @NotNull
    String getCardType(@NotNull String cardId);
}
