/*
 * Holds a comment input view and a text string for an upload callback; the class adds no methods
 * of its own.
 */
package com.norveza.platform.community.quark.comment;

public final class CommentInputCallback implements CommentInputView.UploadCallback {
    public final CommentInputView inputView;
    public final String text;

    public CommentInputCallback(CommentInputView commentInputView, String str) {
        inputView = commentInputView;
        text = str;
    }
}
