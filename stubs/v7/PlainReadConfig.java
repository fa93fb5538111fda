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
import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.bean.TouchTarget;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.controller.ReaderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x7.ChapterLoader;

/**
 * Stand-in for the reader's native text layout engine (v7.ReadConfig, in the insert-aware form
 * x7.ChapterLoader that page-insert readers are handed). It does no typesetting: every chapter is
 * one page of plain text, taken as the reading state holds it; there are no lines, links,
 * selections, bookmark flags, insert items or found texts.
 */
public class PlainReadConfig implements ChapterLoader {

    @Override
    public int getCharIndex(ReaderConfig state, int chapterIndex, int pageIndex) {
        return 0;
    }

    @Nullable
    @Override
    public SdkSelectionInfo getSelectionInfo(ReaderConfig state, int chapterIndex, int pageIndex,
                                             Point start, Point end) {
        return null;
    }

    @Override
    public List<Rect> getSelectionRects(ReaderConfig state, int chapterIndex, int pageIndex, Point start,
                                        Point end) {
        return new ArrayList<>();
    }

    @Override
    public List<BookmarkInfo> getLines(ReaderConfig state, int chapterIndex) {
        return new ArrayList<>();
    }

    @Override
    public ChapterInfo getChapterInfo(ReaderConfig state, String chapterName) {
        return null;
    }

    @Override
    public String getBookmarkFlagName(ReaderConfig state, int chapterIndex, int pageIndex, int flag) {
        return null;
    }

    @Override
    public SdkSelectionInfo getSelectionAt(ReaderConfig state, int chapterIndex, int pageIndex, float x,
                                           float y) {
        return null;
    }

    @Nullable
    @Override
    public ChapterData loadChapterData(ReaderConfig state, ChapterKey key) {
        return getOrCreateChapter(state, key.getChapterIndex());
    }

    @Override
    public int getChapterIndex(ReaderConfig state, String chapterName) {
        return -1;
    }

    @Override
    public List<PageRange> getPageLinks(ReaderConfig state, int chapterIndex, int pageIndex) {
        return new ArrayList<>();
    }

    @Override
    public Bookmark getBookmarkAt(ReaderConfig state, int chapterIndex, int pageIndex) {
        return null;
    }

    /** The chapter as the state holds it, else a new one-page chapter. */
    @Override
    public ChapterData getOrCreateChapter(ReaderConfig state, int chapterIndex) {
        ChapterData data = getChapter(state, chapterIndex);
        if (data != null) {
            return data;
        }
        data = new ChapterData(chapterIndex);
        data.setPageCount(1);
        data.setComplete(true);
        return data;
    }

    @Nullable
    @Override
    public TouchTarget getLinkAt(ReaderConfig state, int chapterIndex, int pageIndex, float x, float y) {
        return null;
    }

    @Override
    public List<Rect> getSelectionRectsAt(ReaderConfig state, int chapterIndex, int pageIndex, int start,
                                          int end) {
        return new ArrayList<>();
    }

    @Override
    public List<PageContent> getPageContents(ReaderConfig state, int chapterIndex, int pageIndex) {
        return onePage(chapterIndex);
    }

    @Override
    public void prefetchChapter(ReaderConfig state, int chapterIndex) {
    }

    @Override
    public void applySnapshot(ReaderConfig snapshot) {
    }

    @Override
    public List<PageContent> getChapterPages(ReaderConfig state, ChapterKey key) {
        return onePage(key.getChapterIndex());
    }

    @Override
    public int getLineCount(ReaderConfig state, int chapterIndex, int pageIndex) {
        return 0;
    }

    @Override
    public ChapterInfo getBookmarkChapter(ReaderConfig state, Bookmark bookmark) {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public void bindSelectionListener(ReaderConfig state, SelectionListener listener) {
    }

    @Nullable
    @Override
    public ChapterData getChapter(ReaderConfig state, int chapterIndex) {
        return state == null ? null : state.getChapter(chapterIndex);
    }

    @Override
    public void updateItems(ChapterCache state, int chapterIndex, List<InsertItem> items) {
    }

    @Override
    public void beginLoad(ChapterCache state, int chapterIndex) {
    }

    @Override
    public TextMatches searchText(ChapterCache state, int chapterIndex, String text) {
        return new TextMatches(new ArrayList<>());
    }

    private static List<PageContent> onePage(int chapterIndex) {
        return Collections.singletonList(new PageContent(String.valueOf(chapterIndex), 0, 0, chapterIndex));
    }
}
