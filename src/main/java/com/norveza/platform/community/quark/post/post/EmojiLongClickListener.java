/*
 * Long press on a post item opens the add-emoji popup with argument 0. Returning true consumes the
 * long click.
 */
package com.norveza.platform.community.quark.post.post;

import android.view.View;

final class EmojiLongClickListener implements View.OnLongClickListener {
    EmojiLongClickListener(PostItemView postItemView) {
        this.postItemView = postItemView;
    }

    @Override
    public final boolean onLongClick(View v) {
        postItemView.showAddEmojiPop(0);
        return true;
    }

    final PostItemView postItemView;
}
