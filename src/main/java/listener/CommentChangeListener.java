package listener;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

/** Hears that a comment was published on a post: whether it succeeded, the reply it answers (null for the post) and the new reply. */
public interface CommentChangeListener {
    void onCommentPublish(boolean success, PostInfo post, ReplyInfo targetReply, ReplyInfo reply);
}
