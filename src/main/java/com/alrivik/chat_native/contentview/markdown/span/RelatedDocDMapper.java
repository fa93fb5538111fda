/*
 * Function adapter that casts its argument to RelatedDoc and returns
 * WebSourceGroupEventHandler.getRefNum for it. An argument of any other type throws
 * ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import function.UnaryFunction;

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc;

public final class RelatedDocDMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return WebSourceGroupEventHandler.getRefNum((RelatedDoc) obj);
    }
}
