/*
 * Declares what a read controller can ask the layout engine: positions, selections, links,
 * bookmarks, lines, chapter data and page contents. It also has calls that change the engine's
 * state: prefetching a chapter, restoring a snapshot, binding a selection listener and release. A
 * query names its target by chapter index and engine page index, or by chapter name, ChapterKey or
 * Bookmark.
 */
package v7;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.PageRange;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.SelectionListener;
import com.bravadex.android.readsdk.bean.TouchTarget;
import com.bravadex.android.readsdk.controller.ReaderConfig;

import java.util.List;

/**
 * The layout engine a read controller is handed in initReader and returns from getPageStyle. Every
 * lookup takes the controller's reading state (its loaded chapters and current position) and a
 * chapter index with the engine's own page index, which the state gives through toInternalPage.
 */
public interface ReadConfig {

    int getCharIndex(ReaderConfig state, int chapterIndex, int pageIndex);

    /**
     * May return null; start and end are the two screen points that bound the selection.
     */
    @Nullable
    SdkSelectionInfo getSelectionInfo(ReaderConfig state, int chapterIndex, int pageIndex,
        Point start, Point end);

    /**
     * Takes the selection ends as screen points, while getSelectionRectsAt takes them as two ints.
     */
    List<Rect> getSelectionRects(ReaderConfig state, int chapterIndex, int pageIndex, Point start,
        Point end);

    List<BookmarkInfo> getLines(ReaderConfig state, int chapterIndex);

    ChapterInfo getChapterInfo(ReaderConfig state, String chapterName);

    String getBookmarkFlagName(ReaderConfig state, int chapterIndex, int pageIndex, int flag);

    /**
     * Looks up the selection at a single touch position rather than between two points.
     */
    SdkSelectionInfo getSelectionAt(ReaderConfig state, int chapterIndex, int pageIndex, float x,
        float y);

    /**
     * May return null; names the chapter by a ChapterKey, as getChapterPages does, rather than by
     * a bare index.
     */
    @Nullable
    ChapterData loadChapterData(ReaderConfig state, ChapterKey key);

    int getChapterIndex(ReaderConfig state, String chapterName);

    List<PageRange> getPageLinks(ReaderConfig state, int chapterIndex, int pageIndex);

    Bookmark getBookmarkAt(ReaderConfig state, int chapterIndex, int pageIndex);

    ChapterData getOrCreateChapter(ReaderConfig state, int chapterIndex);

    /**
     * May return null; the touch position is given as float x and y, as in getSelectionAt.
     */
    @Nullable
    TouchTarget getLinkAt(ReaderConfig state, int chapterIndex, int pageIndex, float x, float y);

    List<Rect> getSelectionRectsAt(ReaderConfig state, int chapterIndex, int pageIndex, int start,
        int end);

    List<PageContent> getPageContents(ReaderConfig state, int chapterIndex, int pageIndex);

    void prefetchChapter(ReaderConfig state, int chapterIndex);

    /** Puts the engine back to a state taken earlier with ReaderConfig.snapshot. */
    void applySnapshot(ReaderConfig snapshot);

    List<PageContent> getChapterPages(ReaderConfig state, ChapterKey key);

    int getLineCount(ReaderConfig state, int chapterIndex, int pageIndex);

    ChapterInfo getBookmarkChapter(ReaderConfig state, Bookmark bookmark);

    void release();

    void bindSelectionListener(ReaderConfig state, SelectionListener listener);

    /**
     * Marked nullable, unlike getOrCreateChapter, which takes the same state and chapter index.
     */
    @Nullable
    ChapterData getChapter(ReaderConfig state, int chapterIndex);
}
