package container;

import androidx.annotation.Nullable;

/**
 * Gives, by page index, the image path a page of the edit window is to be shown from (the path the
 * session's page cache holds for it). Null or empty keeps the page's own path.
 */
public interface PagePathResolver {
    @Nullable
    String resolve(int index, String originalPath);
}
