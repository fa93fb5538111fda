/*
 * Function2 adapter that casts both arguments to MessageState and returns
 * MsgToolbarVModel$2.isSameRenderState for them.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.function.Function2;

public final class ToolbarStateComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return MsgToolbarVModel$2.isSameRenderState((MessageState) obj, (MessageState) obj2);
    }
}
