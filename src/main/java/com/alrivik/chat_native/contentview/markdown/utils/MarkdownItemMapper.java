/*
 * Casts its argument to MarkdownItem and returns MarkdownItemUtils.mapItem of it; other types
 * throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.utils;

import functional.Callback2;

public final class MarkdownItemMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return MarkdownItemUtils.mapItem((MarkdownItems.MarkdownItem) obj);
    }
}
