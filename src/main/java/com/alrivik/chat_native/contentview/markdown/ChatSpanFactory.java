/*
 * Supplies Markwon spans by passing the configuration and render properties to
 * QuarkExtMarkWon$createBaseChatMarkwon$2.createSpans and returning its result unchanged.
 */
package com.alrivik.chat_native.contentview.markdown;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public final class ChatSpanFactory implements SpanFactory {
    @Override
    public final Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        return QuarkExtMarkWon$createBaseChatMarkwon$2.createSpans(configuration, props);
    }
}
