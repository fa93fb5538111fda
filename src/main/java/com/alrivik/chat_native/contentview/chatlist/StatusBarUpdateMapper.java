package com.alrivik.chat_native.contentview.chatlist;

import functional.Callback2;

/**
 * 使用 StatusBarUpdateData转换 StatusBarElements: the transform of StatusBarUpdateData.toString, one element to its text
 */
public final class StatusBarUpdateMapper implements Callback2 {
    /**
     * The argument must be StatusBarElements. Any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        return ((StatusBarElements) obj).toString();
    }
}
