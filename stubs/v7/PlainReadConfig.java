package v7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.bean.PageRange;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.SelectionListener;
import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.bean.TouchTarget;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.controller.ReaderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import paginate.PaginateStrategy;
import x7.ChapterLoader;

/**
 * Stand-in for the reader's native text layout engine (v7.ReadConfig, in the insert-aware form
 * x7.ChapterLoader that page-insert readers are handed) and for the paginate strategy that draws
 * its pages. It lays plain text out: a chapter's text (the page content its controller holds) is
 * broken into lines that fit the page width at the reader's text size, and the lines into pages
 * that fit the page height; a page is drawn as its lines. There are no links, selections,
 * bookmark flags, insert items or found texts.
 */
public class PlainReadConfig implements ChapterLoader, PaginateStrategy {

    private static final float DEFAULT_TEXT_SIZE_DP = 18f;
    private static final float DEFAULT_MARGIN_DP = 16f;

    private final Reader reader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The engine's own pages of each laid-out chapter, with their lines, by content page. */
    private final SparseArray<SparseArray<PageInfo>> layouts = new SparseArray<>();

    public PlainReadConfig(Reader reader) {
        this.reader = reader;
    }

    /** The offset of the page's first char in its chapter; 0 for a page not laid out. */
    @Override
    public int getCharIndex(ReaderConfig state, int chapterIndex, int pageIndex) {
        PageInfo page = laidOutPage(chapterIndex, pageIndex);
        return page != null ? page.getOffset() : 0;
    }

    /** The engine's page of the chapter at the content page index, or null when not laid out. */
    @Nullable
    private PageInfo laidOutPage(int chapterIndex, int pageIndex) {
        synchronized (paint) {
            SparseArray<PageInfo> pages = layouts.get(chapterIndex);
            return pages != null ? pages.get(pageIndex) : null;
        }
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

    /**
     * Lays the chapter's text out into pages: the chapter as the controller holds it, with each
     * page's offset, length and lines; null when the controller has no text for it.
     */
    @Nullable
    @Override
    public ChapterData loadChapterData(ReaderConfig state, ChapterKey key) {
        ChapterData data = reader.getReadController().getChapterData(key.getChapterIndex());
        if (!(data instanceof ReadPageInfo) || ((ReadPageInfo) data).getPageContent() == null
                || ((ReadPageInfo) data).getPageContent().getContent() == null) {
            return null;
        }
        ReadPageInfo chapter = (ReadPageInfo) data;
        String text = chapter.getPageContent().getContent();
        synchronized (paint) {
            applyPaint();
            float width = Math.max(1, pageWidth() - 2 * margin());
            int linesPerPage = Math.max(1, (int) ((pageHeight() - top() - bottom()) / lineHeight()));
            SparseArray<PageInfo> pages = new SparseArray<>();
            List<String> lines = new ArrayList<>();
            int pageStart = 0;
            int paragraphStart = 0;
            for (String paragraph : text.split("\n", -1)) {
                int start = 0;
                do {
                    if (lines.size() == linesPerPage) {
                        pages.put(pages.size(), page(pageStart, paragraphStart + start - pageStart, lines));
                        lines = new ArrayList<>();
                        pageStart = paragraphStart + start;
                    }
                    int end = breakLine(paragraph, start, width);
                    lines.add(paragraph.substring(start, end));
                    start = end;
                } while (start < paragraph.length());
                paragraphStart += paragraph.length() + 1;
            }
            pages.put(pages.size(), page(pageStart, text.length() - pageStart, lines));
            layouts.put(key.getChapterIndex(), pages);
            chapter.setPageInfoArray(pages.clone());
            chapter.setPageCount(pages.size());
            chapter.setCharCount(text.length());
            chapter.setComplete(true);
        }
        return chapter;
    }

    private static PageInfo page(int offset, int length, List<String> lines) {
        PageInfo page = new PageInfo(0, offset, length);
        page.setPageData(lines);
        return page;
    }

    /** The end of the line that starts at start: as many chars as fit the width, at least one. */
    private int breakLine(String paragraph, int start, float width) {
        int end = start;
        while (end < paragraph.length() && paint.measureText(paragraph, start, end + 1) <= width) {
            end++;
        }
        return end == start && start < paragraph.length() ? start + 1 : end;
    }

    private ReaderParams params() {
        ReaderParams params = reader.getRenderParams();
        return params != null ? params : new ReaderParams();
    }

    private DisplayMetrics metrics() {
        return reader.getContext().getResources().getDisplayMetrics();
    }

    private void applyPaint() {
        float size = params().getTextSize() > 0 ? params().getTextSize() : DEFAULT_TEXT_SIZE_DP;
        paint.setTextSize(size * metrics().density);
        paint.setColor(params().getTextColor() != 0 ? params().getTextColor() : Color.BLACK);
    }

    private float lineHeight() {
        return paint.getTextSize() * 1.5f;
    }

    private int pageWidth() {
        return params().getPageWidth() > 0 ? params().getPageWidth() : metrics().widthPixels;
    }

    private int pageHeight() {
        return params().getPageHeight() > 0 ? params().getPageHeight() : metrics().heightPixels;
    }

    private float margin() {
        return DEFAULT_MARGIN_DP * metrics().density;
    }

    /** The header and the top margin (in dp) over the text. */
    private float top() {
        return (params().getHeaderHeight() + params().getTopMargin()) * metrics().density;
    }

    /** The footer and the bottom margin (in dp) under the text. */
    private float bottom() {
        return (params().getFooterHeight() + params().getBottomMargin()) * metrics().density;
    }

    // ---- the paginate strategy ----

    /** 2 (continuous vertical scrolling) in the reader's scroll turn mode, else 1 (page turning). */
    @Override
    public int getType() {
        return reader.isScrollTurnMode() ? 2 : 1;
    }

    /**
     * Draws the page's lines into the bitmap; false with 0 pages when the chapter is not laid out
     * or has no such page.
     */
    @Override
    public Pair<Boolean, Integer> drawPage(Bitmap bitmap, int chapterIndex, int pageIndex) {
        PageInfo page = laidOutPage(chapterIndex, pageIndex);
        if (bitmap == null || page == null || !(page.getPageData() instanceof List)) {
            return new Pair<>(false, 0);
        }
        synchronized (paint) {
            applyPaint();
            Canvas canvas = new Canvas(bitmap);
            float y = top() + paint.getTextSize();
            for (Object line : (List<?>) page.getPageData()) {
                canvas.drawText(String.valueOf(line), margin(), y, paint);
                y += lineHeight();
            }
        }
        return new Pair<>(true, layouts.get(chapterIndex).size());
    }

    @Override
    public Bitmap getDefaultBitmap() {
        return Bitmap.createBitmap(pageWidth(), pageHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public List<Bitmap> getPreloadBitmaps() {
        return new ArrayList<>();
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
        PageInfo page = laidOutPage(chapterIndex, pageIndex);
        return page != null && page.getPageData() instanceof List ? ((List<?>) page.getPageData()).size() : 0;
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
