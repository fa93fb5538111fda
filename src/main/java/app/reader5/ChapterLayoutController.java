/*
 * Keeps each chapter's page data in step with the presenter's book info and picks a draw type for
 * each chapter before the superclass works on it. loadChapter first stores the chapter's page data
 * through setPageData, and updatePage first caches a draw type through setPageInfo; both then hand
 * off to the superclass. In setPageData, a pay chapter with an author-say URL is cut down to a
 * single page. The presenter and the optional chapterCountOverride are state shared by several
 * methods. setPageInfo reads the presenter without a null check, so setPresenter has to be called
 * before updatePage runs.
 */
package app.reader5;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.athena.Athena;
import com.bravadex.athena.DataObject;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;

import java.util.Map;

import app.reader.core.MarkInfoProvider;
import com.bravadex.android.readsdk.bean.PageInfo;
import midalia.OnlineMidaLiaController;

public class ChapterLayoutController extends OnlineMidaLiaController {

    /**
     * Null until setPresenter is called; setPageData and getScrollRatio skip their presenter work
     * while it is null.
     */
    private WxReaderPresenter presenter;

    /**
     * When non-null, it replaces the result of both getFirstPageIndex and getCurrentPage; null
     * means each falls back to its own default.
     */
    private Integer chapterCountOverride;

    @Override
    public void loadChapter(int chapterIndex, int pageIndex, @NonNull ChapterData readPageInfo) {

        // Runs before super.loadChapter so that the page map and the chapter's page count are
        // updated before the superclass handles the chapter.
        setPageData(chapterIndex, readPageInfo);

        super.loadChapter(chapterIndex, pageIndex, readPageInfo);
    }

    @Override
    public void setPageData(int chapterIndex, @NonNull ChapterData chapterData) {
        // The page arrays live in ReadPageInfo; the same object is used when it already is one.
        ReadPageInfo readPageInfo = chapterData instanceof ReadPageInfo
                ? (ReadPageInfo) chapterData : ReaderChapterInfo.of(chapterData);

        // The map may be null; then only the presenter bookkeeping below is done.
        Map<Integer, ChapterData> pageMap = getPageDataMap();
        if (null != pageMap) {
            pageMap.put(chapterIndex, readPageInfo);
        }

        if (null != presenter) {
            // The cast requires the book info to hold AuthorChapterInfo instances for these
            // chapters.
            AuthorChapterInfo chapterInfo = (AuthorChapterInfo) presenter.getBookInfo().getChapterInfo(chapterIndex);
            // Example: a pay chapter with an author-say URL and 5 pages gets a count of 1, a page
            // array holding one entry (offset 0, length 0) and a paragraph map of {0: 0}; a
            // chapter that already has 0 or 1 page is left untouched.
            if (presenter.isPayChapter(chapterInfo) && chapterInfo.hasAuthorSayUrl() && readPageInfo.getPageCount() > 1) {
                readPageInfo.setPageCount(1);
                SparseArray<PageInfo> readPageInfoMap = readPageInfo.getPageInfoArray();
                // The array is replaced only when it holds more than one entry; a single-entry
                // array is kept as it is.
                if (null != readPageInfoMap && readPageInfoMap.size() > 1) {
                    SparseArray<PageInfo> pageInfoSparseArray = new SparseArray<>();
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.setOffset(0);
                    pageInfo.setLength(0);
                    pageInfoSparseArray.put(0, pageInfo);
                    readPageInfo.setPageInfoArray(pageInfoSparseArray);
                }
                SparseIntArray paragraphPageMap = readPageInfo.getParagraphPageMap();
                if (null != paragraphPageMap && paragraphPageMap.size() > 1) {
                    SparseIntArray pageMap1 = new SparseIntArray();
                    pageMap1.put(0, 0);
                    readPageInfo.setParagraphPageMap(pageMap1);
                }
            }
            // Copies the final page count, trimmed or not, back onto the chapter info.
            if (null != chapterInfo) {
                chapterInfo.setPageCount(readPageInfo.getPageCount());
            }
        }
    }

    public void setChapterCountOverride(Integer chapterCountOverride) {
        this.chapterCountOverride = chapterCountOverride;
    }

    @Override
    public void updatePage(@NonNull ReadPosition readController, MarkInfoProvider composeOptions) {
        // Caches the chapter's draw type before the superclass updates the page.
        setPageInfo(readController);

        super.updatePage(readController, composeOptions);
    }

    @Override
    public int getPageTurnResult() {
        // At chapter 0 there is no previous page, so callbacks are told and 8 is returned without
        // calling super.
        if (hasPreviousPage()) {
            return super.getPageTurnResult();
        } else {
            getCallbackManager().notifyNoPrevPage();
            return 8;
        }
    }

    public void setPresenter(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getFirstPageIndex() {
        // Example: an override of 4 returns 4; with no override and 10 chapters, the result is 9.
        if (null != chapterCountOverride) {
            return chapterCountOverride;
        }
        return getChapterCount() - 1;
    }

    @Override
    public float getScrollRatio(int chapterIndex, int position) {
        if (null != this.presenter) {
            // A negative value means no stored progress; 0.35 is returned as is, while -1 falls
            // through to the superclass ratio.
            float lastReadProgress = presenter.getLastReadProgress();
            if (lastReadProgress >= 0) {
                return lastReadProgress;
            }
        }
        return super.getScrollRatio(chapterIndex, position);
    }

    @Override
    public void setPageInfo(ReadPosition position) {
        ReadController readController = ReadController.of(position);

        final int chapterIndex = readController.getChapterIndex();
        final ChapterInfo chapterInfo = presenter.getBookInfo().getChapterInfo(chapterIndex);

        AbstractPageInfoBuilder readPageInfoBuilder = (AbstractPageInfoBuilder) presenter.getPageManager();
        PageDrawTypeEnum pageDrawType = readPageInfoBuilder.getPageDrawType(chapterIndex);

        // A type is chosen only when none is cached or the cached one is still loading, and the
        // checks run in priority order: a chapter that is both off shelf and paid gets the
        // off-shelf type.
        if ((null == pageDrawType || pageDrawType == PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE)) {
            if (presenter.isChapterOffShelf(chapterInfo)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE);
            } else if (presenter.isPayChapter(chapterInfo)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE);
            } else if (presenter.isTitleHead(readController)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_TITLE_HEAD_PAGE_TYPE);
            } else if (readController.isContentReady() && !readController.isContentEmpty()) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
            } else {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
            }
        }
    }

    @Override
    public boolean hasPreviousPage() {
        // Example: current index 0 gives -1 >= 0, which is false; index 3 gives true.
        return getReaderConfig().getCurrentChapterIndex() - 1 >= 0;
    }

    @Override
    public void setPageAnimationEnabled(boolean doubleSide) {
        super.setPageAnimationEnabled(doubleSide);
        // The superclass is updated first, then the layout option matching the flag is set.
        if (doubleSide) {
            Athena.athSetEnumOption(DataObject.AthEnumOption.LAYOUT_OPTIONS, 18);
        } else {
            Athena.athSetEnumOption(DataObject.AthEnumOption.LAYOUT_OPTIONS, 3);
        }
    }

    @Override
    public int getCurrentPage() {
        // This returns the same override used by getFirstPageIndex, or 0 when the override is unset.
        return (null != chapterCountOverride) ? chapterCountOverride : 0;
    }
}
