package postwatcher;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears about posts the user wrote: an edited post was saved, or a post waiting to be sent was
 * cached locally.
 */
public interface MarkdownConfig {

    default void editSuccess(PostInfo postInfo) {
    }

    default void onCachePostData(PostInfo postInfo) {
    }
}
