package community;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Watches the posts of the circle a page shows: its new list of pinned posts, a post published or
 * edited there (with the page it came from), a post deleted and a pinned post removed. Every
 * event but the pinned list is a default, so a page takes only the ones it shows.
 */
public interface AIGen2WidgetManager extends CircleTopPostService {

    default void onPostUpdated(@NonNull PostInfo postInfo, String source) {
    }

    default void onPostDeleted(@NonNull PostInfo postInfo) {
    }

    default void removeTopPost(@NonNull PostInfo postInfo) {
    }
}
