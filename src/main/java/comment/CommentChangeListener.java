package comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

/**
 * Hears comment changes on a post, broadcast through the community's observer registries:
 * a comment was published (success or not; root is the comment it answers, null for the post;
 * reply is the published comment, null when publishing failed) or
 * deleted (parent is the comment it sat under, null for a top-level one).
 * <p>
 * Senders and listeners use several names for the same two events, so every method is a default
 * that passes the event on to the next name; a listener overrides the one name it uses:
 * publish: onCommentChanged -> onCommentPublished -> onReplyChanged(4) -> onReplyPublished;
 * delete: onReplyDeleted -> onReplyChanged(3) -> onReplyAdded.
 */
public interface CommentChangeListener {

    default void onCommentChanged(boolean success, @NonNull PostInfo post, @Nullable ReplyInfo root,
            ReplyInfo reply) {
        onCommentPublished(success, post, root, reply);
    }

    default void onCommentPublished(boolean success, @NonNull PostInfo post, @Nullable ReplyInfo root,
            ReplyInfo reply) {
        onReplyChanged(success, post, root, reply);
    }

    default void onReplyChanged(boolean success, @NonNull PostInfo post, @Nullable ReplyInfo root,
            ReplyInfo reply) {
        onReplyPublished(success, post, root, reply);
    }

    default void onReplyPublished(boolean success, @NonNull PostInfo post, @Nullable ReplyInfo root,
            ReplyInfo reply) {
    }

    default void onReplyDeleted(@NonNull PostInfo post, @Nullable ReplyInfo parent, @NonNull ReplyInfo reply) {
        onReplyChanged(post, parent, reply);
    }

    default void onReplyChanged(@NonNull PostInfo post, @Nullable ReplyInfo parent, @NonNull ReplyInfo reply) {
        onReplyAdded(post, parent, reply);
    }

    /** Called on a deleted comment (the skeleton view's handler removes it from its lists). */
    default void onReplyAdded(@NonNull PostInfo post, @Nullable ReplyInfo parent, @NonNull ReplyInfo reply) {
    }
}
