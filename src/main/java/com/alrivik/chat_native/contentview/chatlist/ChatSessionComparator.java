/*
 * Adapts the isSameSessionId check on ChatSessionViewModel$init$1$session$1 to BiFunction2 for two
 * SessionState values. Other argument types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alrivik.chat_native.contentview.data_model.SessionState;

import functional.BiFunction2;

public final class ChatSessionComparator implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatSessionViewModel$init$1$session$1.isSameSessionId((SessionState) obj, (SessionState) obj2);
    }
}
