/*
 * Holds a view and an int so that a call to AIUgcCommentEditWindow.updateView can be run later
 * through invoke.
 */
package com.talvovex.home.comment.edit;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class CommentEditWindowAction implements Function0 {
    public final View view;
    public final int index;

    public CommentEditWindowAction(View view, int i) {
        this.view = view;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        return AIUgcCommentEditWindow.updateView(view, index);
    }
}
