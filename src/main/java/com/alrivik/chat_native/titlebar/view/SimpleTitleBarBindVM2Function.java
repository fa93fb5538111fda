/*
 * Adapts two TitleBarState values to a two-argument function by casting both and returning
 * SimpleTitleBar$bindVM$2.isSameState's result; a non-TitleBarState argument fails the cast.
 */
package com.alrivik.chat_native.titlebar.view;

import com.alrivik.chat_native.titlebar.TitleBarState;

import functional.BiFunction2;

public final class SimpleTitleBarBindVM2Function implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SimpleTitleBar$bindVM$2.isSameState((TitleBarState) obj, (TitleBarState) obj2);
    }
}
