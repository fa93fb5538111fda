/*
 * Base for comment senders: a subclass builds and runs one request in requestComment, and
 * ResultCallback receives the outcome that PostCommentTask posts back.
 */
package app.comment.request;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import java.util.Map;

public abstract class CommentRequester {
    protected abstract HttpResult<ReplyInfo> requestComment(String content, String imgList, Map<String, String> extraParams);

    public interface ResultCallback {
        void onResult(HttpResult<ReplyInfo> result);
    }
}
