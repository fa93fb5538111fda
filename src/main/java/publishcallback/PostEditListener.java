package publishcallback;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears that a publish page saved an edit of an existing post, with the post as edited.
 * Observers register with ObserverManager.
 */
public interface PostEditListener {

    void onPostEdited(PostInfo postInfo);
}
