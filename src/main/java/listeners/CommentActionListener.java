package listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

/** Hears what happens to a post's comments: a reply added, a follow change, a theme change. */
public interface CommentActionListener {
    void onReplyAdded(@NonNull PostInfo post, @Nullable ReplyInfo targetReply, @NonNull ReplyInfo newReply);

    void onFollowStatusChanged(String uid, String userName, int followStatus);

    void onThemeChanged();
}
