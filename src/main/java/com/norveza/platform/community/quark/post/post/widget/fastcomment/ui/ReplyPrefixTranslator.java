/*
 * Adapts addReplyPrefix to a Transformer; the input is cast to String before the prefix is added.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import function.Transformer;

final class ReplyPrefixTranslator implements Transformer {
    @Override
    public final Object invoke(Object obj) {
        return BottomToolBarView.addReplyPrefix((String) obj);
    }
}
