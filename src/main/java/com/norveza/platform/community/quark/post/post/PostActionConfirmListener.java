/*
 * Dialog button handler that calls PostPinHelper.updateCircleTopPost with the post and true,
 * whichever button the listener is attached to.
 */
package com.norveza.platform.community.quark.post.post;

import android.content.DialogInterface;

import com.norveza.platform.community.quark.post.bean.PostInfo;

public final class PostActionConfirmListener implements DialogInterface.OnClickListener {
    public PostActionConfirmListener(PostInfo post) {
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PostPinHelper.updateCircleTopPost(post, true);
    }

    public final PostInfo post;
}
