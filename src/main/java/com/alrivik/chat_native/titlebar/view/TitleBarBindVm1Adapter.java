/*
 * Adapts a two-argument function call to SimpleTitleBar$bindVM$1.collect by casting both arguments
 * to ChatTitleState; arguments of other types throw ClassCastException.
 */
package com.alrivik.chat_native.titlebar.view;

import com.alrivik.chat_native.titlebar.ChatTitleState;

import functions.BinaryFunction;

public final class TitleBarBindVm1Adapter implements BinaryFunction {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return SimpleTitleBar$bindVM$1.collect((ChatTitleState) p1, (ChatTitleState) p2);
    }
}
