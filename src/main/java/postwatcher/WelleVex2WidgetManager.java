package postwatcher;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

/**
 * Hears changes to lists of posts: a list (by its type or topic id) got new contents, a post's
 * count changed, or the user followed or left a circle (1 followed, 0 left).
 * onListUpdated passes on to onTopicPostsUpdated.
 */
public interface WelleVex2WidgetManager {

    default void onListUpdated(String listType, List<PostInfo> posts) {
        onTopicPostsUpdated(listType, posts);
    }

    default void onTopicPostsUpdated(String topicId, List<PostInfo> posts) {
    }

    default void onPostCountChanged(String postId, int count) {
    }

    default void onCircleFollowChanged(String circleId, int follow) {
    }
}
