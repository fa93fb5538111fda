/*
 * Callback that casts its argument to RelatedDoc and returns MarkDownSpanUtils.transformRelatedDoc
 * of it; other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc;

import functional.Callback2;

public final class RelatedDocTransformer implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return MarkDownSpanUtils.transformRelatedDoc((RelatedDoc) obj);
    }
}
