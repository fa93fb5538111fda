/*
 * Receives select, remove and update events for a card, each with the card's data as a string.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import org.jetbrains.annotations.NotNull;

public interface CardEventListener {

    void onSelect(@NotNull String cardData);

    void onRemove(@NotNull String cardData);

    void onUpdate(@NotNull String cardData);
}
