package postevent;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears post-level events of the community (a post was published, deleted, edited or pinned).
 * Every method is a default, so a watcher overrides only the events it shows.
 */
public interface PostEventListener {

    default void onPostPublished(PostInfo postInfo) {
    }

    default void onPostDeleted(PostInfo postInfo) {
    }

    default void onPostUpdated(PostInfo postInfo) {
    }

    default void onPostPinChanged(PostInfo postInfo) {
    }
}
