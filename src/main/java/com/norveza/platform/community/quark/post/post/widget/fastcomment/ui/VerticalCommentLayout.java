package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import android.content.Context;

/**
 * Comment button with the reply count under the icon, as used in the post's bottom tool bar.
 */
public class VerticalCommentLayout extends CommentView {

    public VerticalCommentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
