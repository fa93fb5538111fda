/*
 * Adapts a two-argument function to CommentImageController.onPanelStateChanged, casting both
 * arguments to AbsBottomSheetPanel.State.
 */
package com.talvovex.home.comment.common;

import com.talvovex.home.comment.base.AbsBottomSheetPanel;

import app.function.Function2;

public final class CommentStateComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return CommentImageController.onPanelStateChanged((AbsBottomSheetPanel.State) obj, (AbsBottomSheetPanel.State) obj2);
    }
}
