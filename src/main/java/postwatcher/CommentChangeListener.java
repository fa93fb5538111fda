package postwatcher;

import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

/**
 * The post watchers' view of {@link comment.CommentChangeListener}: the same publish/delete chain,
 * plus the names the watchers use. A published comment ends in {@link #onReplyResult}; a liked
 * comment reaches {@link #onReplyLikeChanged}.
 */
public interface CommentChangeListener extends comment.CommentChangeListener {

    @Override
    default void onReplyPublished(boolean success, PostInfo post, @Nullable ReplyInfo root, ReplyInfo reply) {
        onReplyResult(success, post, root, reply);
    }

    /** A comment was published (success or not); root is the comment it answers, null for the post. */
    default void onReplyResult(boolean success, PostInfo post, @Nullable ReplyInfo root, ReplyInfo reply) {
    }

    /** A comment of post was replaced by its edited form. */
    default void onReplyUpdated(PostInfo post, ReplyInfo oldInfo, ReplyInfo newInfo) {
    }

    default void onCommentLikeChanged(String commentId, boolean liked, long likeCount) {
        onReplyLikeChanged(commentId, liked, likeCount);
    }

    default void onReplyLikeChanged(String replyId, boolean liked, long likeCount) {
    }
}
