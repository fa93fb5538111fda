/*
 * Keeps two lists: every loaded reply, and a shorter list of top replies. setReplies fills the top
 * list with at most the first two replies, and addFirst adds to both lists. Appended pages go only
 * to the full list. Removal matches by mid.
 */
package com.norveza.platform.community.quark.post.reply;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

public class ReplyInfoList {
    private final List<ReplyInfo> topReplies = new ArrayList<>();
    /**
     * The full list drives the adapter's positions, so every index returned below is an index into
     * this list.
     */
    private final List<ReplyInfo> replies = new ArrayList<>();

    public void addFirst(@NonNull ReplyInfo replyInfo) {
        replies.add(0, replyInfo);
        topReplies.add(0, replyInfo);
    }

    public void addAll(List<ReplyInfo> replyInfos) {
        if (replyInfos != null && !replyInfos.isEmpty()) {
            replies.addAll(replyInfos);
        }
    }

    public void clear() {
        replies.clear();
        topReplies.clear();
    }

    /**
     * Removes the first entry in each list whose mid matches. Returns its index in the full list,
     * or -1 when the reply is null or not found. The top list may lack the reply, and that is
     * ignored.
     */
    public int remove(ReplyInfo deleteReplyInfo) {
        int deletedItemIndex = -1;
        if (deleteReplyInfo != null) {
            for (int i = 0; i < replies.size(); i++) {
                if (TextUtils.equals(deleteReplyInfo.getMid(), replies.get(i).getMid())) {
                    replies.remove(i);
                    deletedItemIndex = i;
                    break;
                }
            }
            for (int i = 0; i < topReplies.size(); i++) {
                if (TextUtils.equals(deleteReplyInfo.getMid(), topReplies.get(i).getMid())) {
                    topReplies.remove(i);
                    break;
                }
            }
        }
        return deletedItemIndex;
    }

    public List<ReplyInfo> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyInfo> replies) {
        this.replies.clear();
        this.topReplies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
            // With 5 replies, the full list gets all 5 and the top list gets the first 2. With 2
            // or fewer, both lists get the same items.
            if (this.replies.size() <= 2) {
                this.topReplies.addAll(replies);
            } else {
                List<ReplyInfo> topReplies = replies.subList(0, 2);
                this.topReplies.addAll(topReplies);
            }
        }
    }

    /**
     * Finds the stored reply with the same mid and copies in only the reply count and shown
     * sub-replies. All other fields of the stored object stay as they were. Returns its index, or
     * -1 when no reply matches.
     */
    public int updateReply(@NonNull ReplyInfo info) {
        int index = -1;
        for (int i = 0; i < replies.size(); i++) {
            ReplyInfo replyInfo = replies.get(i);
            if (TextUtils.equals(replyInfo.getMid(), info.getMid())) {
                index = i;
                replyInfo.setReplyNum(info.getReplyNum());
                replyInfo.setTopComments(info.getTopComments());
                break;
            }
        }
        return index;
    }
}
