package j00;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears that a post was published (with the tab, topic or page it was published from) or deleted,
 * so a page that lists posts can add or drop it. Each page overrides the events it shows.
 */
public interface PostChangeListener {

    default void onPostPublished(@NonNull PostInfo postInfo, String source) {
    }

    default void onPostDeleted(@NonNull PostInfo postInfo) {
    }
}
