/*
 * Kotlin Function1 that casts its argument to MessageInfoMenu.InfoItem and returns
 * MessageInfoMenu.formatItem of it.
 */
package com.alrivik.chat_native.contentview.utils;

public final class ListItemTransform implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        return MessageInfoMenu.formatItem((MessageInfoMenu.InfoItem) obj);
    }
}
