/*
 * Casts its argument to WebSourceDataItem and returns WebSourceGroupEventHandler.getItemRefNum for
 * it. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import function.UnaryFunction;

public final class WebSourceItemMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return WebSourceGroupEventHandler.getItemRefNum((WebSourceDataItem) obj);
    }
}
