/*
 * Adapts a two-argument BinaryFunction call to HotReplyView.checkUpdateContent for one view; both
 * arguments are cast to String, so other types throw ClassCastException.
 */
package com.norveza.platform.community.quark.post.card.widgets;

import functions.BinaryFunction;

public final class HotReplyTextInvoker implements BinaryFunction {
    public final HotReplyView view;

    public HotReplyTextInvoker(HotReplyView view) {
        this.view = view;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return HotReplyView.checkUpdateContent(view, (String) arg0, (String) arg1);
    }
}
