/*
 * Forwards each ValueCallback request to the static CustomStatusView.resolveValue and returns
 * whatever it returns, unchanged.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import callback.ValueCallback;
import callback.ValueInfo;

public final class CustomStatusCallback implements ValueCallback {
    @Override // callback.ValueCallback
    public final Object getValue(ValueInfo valueInfo) {
        return CustomStatusView.resolveValue(valueInfo);
    }
}
