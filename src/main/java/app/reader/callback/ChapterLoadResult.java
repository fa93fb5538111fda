package app.reader.callback;

import com.norveza.android.reader.bean.ChapterInfo;

/**
 * Told that a chapter requested from the reader model has loaded (success / from the cache, as
 * the model reports it). Readers override onLoaded or onChapterLoaded.
 */
public interface ChapterLoadResult {

    default void onLoaded(ChapterInfo chapter, boolean success) {
        onChapterLoaded(chapter, success);
    }

    default void onChapterLoaded(ChapterInfo chapter, boolean success) {
    }
}
