/*
 * Result of a chapter load: onChapterLoaded with a non-null ChapterExtraInfo, or onFailure with a
 * code and optional message.
 */
package app.novel.loader;

import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChapterLoadCallback {
    void onChapterLoaded(@NotNull ChapterExtraInfo info);
    void onFailure(int code, @Nullable String msg);
}
