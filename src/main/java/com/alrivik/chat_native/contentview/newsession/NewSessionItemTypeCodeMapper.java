/*
 * Casts its argument to PaaDataItem and returns NewSessionVModel.getItemTypeCode of it; other
 * types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import capsule.PaaDataItem;

import functional.Callback2;

public final class NewSessionItemTypeCodeMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.getItemTypeCode((PaaDataItem) obj);
    }
}
