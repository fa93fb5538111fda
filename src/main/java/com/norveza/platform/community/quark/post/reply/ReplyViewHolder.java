package com.norveza.platform.community.quark.post.reply;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of ReplyListAdapter: holds one ReplyItemView, which onBindViewHolder fills.
 */
class ReplyViewHolder extends RecyclerView.ViewHolder {

    ReplyViewHolder(@NonNull ReplyItemView itemView) {
        super(itemView);
    }
}
