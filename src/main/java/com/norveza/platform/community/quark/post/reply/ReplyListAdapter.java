/*
 * RecyclerView adapter that shows the replies under one comment, one ReplyItemView per reply. Data
 * lives in a ReplyInfoList, and each change calls the matching notify method. postInfo and
 * topReply are read each time a view is bound. The event listener and liked action name are read
 * only when a view is created, so set them before the list first shows.
 */
package com.norveza.platform.community.quark.post.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.List;

public class ReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final ReplyInfoList replyList = new ReplyInfoList();
    protected ReplyInfo topReply;
    protected PostInfo postInfo;
    protected String posterLikedActionName;
    /**
     * Read only in onCreateViewHolder, so a later change does not reach views that already exist.
     */
    private ReplyItemView.ReplyEventListener onEventListener;

    public ReplyListAdapter(Context context) {
        this.context = context;
    }

    public void setTopReply(ReplyInfo replyInfo) {
        this.topReply = replyInfo;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setReplies(List<ReplyInfo> replyInfos) {
        replyList.setReplies(replyInfos);
        notifyDataSetChanged();
    }

    public void refreshReply(@NonNull ReplyInfo info) {
        // Only the reply count and sub-replies are updated in place, and just that one row is
        // redrawn.
        int index = replyList.updateReply(info);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return replyList.getReplies().size();
    }

    public void addHighlightReply(@NonNull ReplyInfo replyInfo) {
        // The highlight flag is consumed on the next bind, so the emphasis plays only once.
        replyInfo.setHighLight(true);
        replyList.addFirst(replyInfo);
        notifyItemInserted(0);
    }

    public void appendReplies(List<ReplyInfo> replies) {
        if (replies != null) {
            // The old count is captured first so the inserted range starts after it. For example,
            // 10 rows plus 5 new replies notifies positions 10 to 14. An empty list adds nothing
            // and notifies a range of zero items.
            int startIndex = getItemCount();
            replyList.addAll(replies);
            notifyItemRangeInserted(startIndex, getItemCount() - startIndex);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReplyInfo replyInfo = replyList.getReplies().get(position);
        ReplyItemView replyItemView = ((ReplyItemView) holder.itemView);
        // Taken before setReply, so a recycled view can tell whether it is now showing a different
        // reply.
        ReplyInfo oldReply = replyItemView.getReply();
        // 第一条评论不显示分割线
        replyItemView.setShowTopLine(position != 0);
        replyItemView.setReply(postInfo, topReply, replyInfo);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) replyItemView.getAvatarImageView().getLayoutParams();
        // The first row gets a 6dp top margin on the avatar and the other rows get 10dp.
        if (position == 0) {
            marginLayoutParams.topMargin = DensityUtils.dip2px(context, 6.0F);
        } else {
            marginLayoutParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        }

        if (replyInfo.isHighLight()) {
            replyInfo.setHighLight(false);
            replyItemView.emphasizeReply();
        } else {
            // Emphasis is cleared only when a recycled view switches to a different mid. Rebinding
            // the same reply keeps any running emphasis.
            if (oldReply != null && !TextUtils.equals(oldReply.getMid(), replyInfo.getMid())) {
                replyItemView.cancelEmphasis();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ReplyItemView replyItemView = new ReplyItemView(context);
        replyItemView.setLeftPadding(DensityUtils.dip2px(context, 20.0F));
        replyItemView.setRightPadding(DensityUtils.dip2px(context, 20.0F));
        replyItemView.setShowImage(true);
        replyItemView.setStatPage("page_post");
        replyItemView.putStat("position_type", "comment_detail_reply");
        replyItemView.setOnEventListener(onEventListener);
        replyItemView.setPosterLikedActionName(posterLikedActionName);
        return new ReplyViewHolder(replyItemView);
    }

    public void clearReplies() {
        // The size is read before clearing, because afterwards getItemCount is 0 and the removed
        // range would be empty.
        int size = getItemCount();
        replyList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void removeReply(ReplyInfo deleteReplyInfo) {
        // Nothing is notified when the reply is not found, which keeps RecyclerView's positions
        // consistent.
        int deletedItemIndex = replyList.remove(deleteReplyInfo);
        if (deletedItemIndex >= 0) {
            notifyItemRemoved(deletedItemIndex);
        }
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public ReplyInfo getReply(int position) {
        List<ReplyInfo> replies = replyList.getReplies();
        if (position >= 0 && position < replies.size()) {
            return replies.get(position);
        }
        return null;
    }

    public List<ReplyInfo> getReplies() {
        return replyList.getReplies();
    }

    public void setOnEventListener(ReplyItemView.ReplyEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setPosterLikedActionName(String posterLikedActionName) {
        this.posterLikedActionName = posterLikedActionName;
    }
}
