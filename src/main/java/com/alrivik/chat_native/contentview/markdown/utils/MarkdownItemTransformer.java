/*
 * Casts its argument to MarkdownItem and returns MarkdownItemUtils.transformItem of it; other
 * types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.utils;

import functional.Callback2;

public final class MarkdownItemTransformer implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return MarkdownItemUtils.transformItem((MarkdownItems.MarkdownItem) obj);
    }
}
