/*
 * Casts its argument to WebSourceDataItem and returns mapWebSourceData of it; other types throw
 * ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import functional.Callback2;

public final class WebSourceDataMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return MarkDownSpanUtils.mapWebSourceData((WebSourceDataItem) obj);
    }
}
