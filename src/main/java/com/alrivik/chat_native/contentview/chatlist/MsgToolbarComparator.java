/*
 * Adapts MsgToolbarVModel$2.isSameRenderState to BiFunction2 for two MessageState values. Other
 * argument types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist;

import functional.BiFunction2;

public final class MsgToolbarComparator implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return MsgToolbarVModel$2.isSameRenderState((MessageState) obj, (MessageState) obj2);
    }
}
