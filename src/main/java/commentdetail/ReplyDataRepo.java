package commentdetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.CommentReplyResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.skeleton.ReplyLoader;

/**
 * The replies of one comment (the root reply, named by its mid) under a post, for the comment
 * detail sheet (CommentDetailView). Pages are requested through {@link ReplyLoader}; the root
 * reply comes with them as the page header.
 * <p>
 * The tree names no service operation for a comment's replies (the post's reply list has its own,
 * PostRequests.replyType), so no page is fetched: every load ends with no data, and the root reply
 * stays unknown (treated as deleted) until a page brings it.
 */
public class ReplyDataRepo extends ReplyLoader {

    @NonNull
    private final PostInfo postInfo;
    @Nullable
    private String rootMid;
    @Nullable
    private ReplyInfo rootReply;

    public ReplyDataRepo(@NonNull PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    /** Listens to every finished load, the first one included. */
    public void addDataChangeListener(@NonNull ReplyLoadListener listener) {
        addListener(listener);
    }

    public void setRootMid(@Nullable String rootMid) {
        this.rootMid = rootMid;
    }

    @Nullable
    public String getRootMid() {
        return rootMid;
    }

    @NonNull
    public PostInfo getPostInfo() {
        return postInfo;
    }

    @Nullable
    public ReplyInfo getRootReply() {
        return rootReply;
    }

    /** True while no root reply is known: it was deleted, or no page has brought it yet. */
    public boolean isRootReplyDeleted() {
        return rootReply == null;
    }

    /** Requests page {@code index} of the replies. */
    public void loadPage(int index, boolean refresh) {
        requestLoad(index, refresh);
    }

    @Override
    public PostInfo getPost() {
        return postInfo;
    }

    @Override
    public ReplyInfo getReply() {
        return rootReply;
    }

    /** True once the first page has loaded with no root reply to show. */
    @Override
    public boolean isLoadingMore() {
        LoadState2 first = getState(0);
        return first != null && first.success && rootReply == null;
    }

    /** True once the first page has finished loading. */
    @Override
    public boolean isPageEnd() {
        LoadState2 first = getState(0);
        return first != null && first.success;
    }

    @Override
    public int getReplyCount() {
        return rootReply != null ? rootReply.getReplyNum() : 0;
    }

    @Override
    protected HttpResult<CommentReplyResult> fetchPage(int index, String nextItemIndex, boolean forward) {
        return null;
    }
}
