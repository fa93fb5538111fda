package postwatcher;

/**
 * Hears that the current user liked or unliked a post (its id, the new state and like count).
 */
public interface BackupDevice {

    default void onPostLikeChanged(String postId, boolean liked, long likeCount) {
    }
}
