/*
 * Holds a comment-edit window and forwards each int value to
 * AIUgcCommentEditWindow.onValueChanged.
 */
package com.talvovex.home.comment.edit;

import app.function.Function1;

public final class CommentEditWindowIntHandler implements Function1 {
    public final AIUgcCommentEditWindow window;

    public CommentEditWindowIntHandler(AIUgcCommentEditWindow aIUgcUCommentEditWindow) {
        this.window = aIUgcUCommentEditWindow;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer, because a null or other type fails at the cast or the
        // unboxing.
        int intValue = (Integer) obj;
        return AIUgcCommentEditWindow.onValueChanged(window, intValue);
    }
}
