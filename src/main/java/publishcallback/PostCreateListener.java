package publishcallback;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears that a publish page created a new post: the post as the server returned it and the
 * entry the page was opened from. Observers register with ObserverManager.
 */
public interface PostCreateListener {

    void onPostCreated(PostInfo postInfo, String from);
}
