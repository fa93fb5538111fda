/*
 * Feeds quick comment prompts into a RecyclerView, one QuickCommentItemView per row, and reports a
 * tapped prompt to a single CommentClickListener. The presenter given to the constructor is handed
 * to each new item view.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import app.community.comment.QuickCommentPresenter;

public class QuickCommentAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so the list shows no rows before setComments. setComments stores the caller's
     * list itself rather than a copy.
     */
    private List<QuickCommentBean.QuickComment> comments = new ArrayList<>();
    private CommentClickListener listener;
    private QuickCommentPresenter itemConfig;

    public QuickCommentAdapter(QuickCommentPresenter commentConfig) {
        this.itemConfig = commentConfig;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * notifyDataSetChanged redraws every row, since no diff is computed.
     */
    public void setComments(List<QuickCommentBean.QuickComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        commentViewHolder.commentView.bindComment(comments.get(position));
        // A fresh listener is set on each bind so a recycled item reports the prompt at its bound
        // position. It forwards only when ClickUtils.isFastClick() returns true and a listener is
        // set.
        commentViewHolder.commentView.setOnClickListener(view -> {
            if (!ClickUtils.isFastClick() || listener == null) {
                return;
            }
            listener.onItemClick(comments.get(position));
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        QuickCommentItemView commentItemView = new QuickCommentItemView(parent.getContext(), itemConfig);
        return new CommentViewHolder(commentItemView);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private QuickCommentItemView commentView;

        public CommentViewHolder(@NonNull QuickCommentItemView itemView) {
            super(itemView);
            this.commentView = itemView;
        }
    }

    /**
     * May be set after rows are bound, because the click lambda reads this field at click time.
     */
    public void setOnCommentClickListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public interface CommentClickListener {
        void onItemClick(QuickCommentBean.QuickComment comment);
    }
}
