package postwatcher;

/**
 * Hears that a post was added to or removed from the user's collection. Watchers name the call
 * in their own words, so the calls pass on: onCollectUpdated -> onFavoriteChanged ->
 * updateCollectStatus; each watcher overrides the one it has.
 */
public interface AiModelConfigManager {

    default void onCollectUpdated(String postId, boolean collected, long collectCount) {
        onFavoriteChanged(postId, collected, collectCount);
    }

    default void onFavoriteChanged(String postId, boolean collected, long collectCount) {
        updateCollectStatus(postId, collected, collectCount);
    }

    default void updateCollectStatus(String postId, boolean collected, long collectCount) {
    }
}
