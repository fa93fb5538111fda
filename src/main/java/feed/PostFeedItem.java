package feed;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * A post row of the bookshelf's circle feed: the post (or an activity banner shown as a post) and
 * the extra data of the feed module it came from, which a post inserted later reuses.
 */
public class PostFeedItem {

    private final PostInfo postInfo;
    private final String extra;

    public PostFeedItem(PostInfo postInfo, String extra) {
        this.postInfo = postInfo;
        this.extra = extra;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /** The feed module's name the post was listed under. */
    public String getExtra() {
        return extra;
    }
}
