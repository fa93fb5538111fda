/*
 * Callback for reporting an event for the item at index with its URL.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import org.jetbrains.annotations.NotNull;

public interface ReportDelegate {
    void reportEvent(int index, @NotNull String url);
}
