/*
 * Contract between the reader and a book's data source: chapter loading and readiness checks,
 * catalog requests, chapter-index validity, and lifecycle events such as pause, destroy,
 * orientation change and data reset.
 */
package app.reader;

import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;

import app.reader.callback.CatalogLoadListener;
import app.reader.callback.ChapterLoadResult;

public interface ReaderDataModel {
    void loadChapter(ReadController readController, ReadLoadCallback readLoadCallback);

    boolean isPageReady(int chapterIndex);

    boolean isChapterDownloaded(int chapterIndex);

    void clear();

    void onPause();

    void onDestroy();

    void onOrientationChanged();

    void onChapterChanged(ReadController readController, ChapterInfo chapterInfo);

    boolean needsDownload(ChapterInfo chapterInfo);

    boolean isInvalidPosition(ReadController readController);

    boolean isInvalidIndex(int chapterIndex);

    void onChapterLoaded(int chapterIndex, ChapterLoadResult chapterLoadResult);

    boolean isEnabled();

    void onDataReset();

    void requestCatalog(CatalogLoadListener catalogLoadListener);

    boolean canPreload(int chapterIndex);

    /**
     * BaseReadDataModel implements this by calling loadChapter directly.
     */
    void requestChapter(ReadController readController, ReadLoadCallback readLoadCallback);

    /**
     * Returns the progress to use in place of the given one; BaseReadDataModel returns its
     * argument unchanged.
     */
    BookProgressData adjustProgress(BookProgressData bookProgressData);
}
