/*
 * Loads a chapter by book id and chapter id, either of which may be null, and reports through a
 * non-null callback.
 */
package app.novel.loader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChapterLoader {
    void loadChapter(@Nullable String bookId,
                     @Nullable String chapterId,
                     @NotNull ChapterLoadCallback callback);
}
