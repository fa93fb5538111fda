/*
 * Adds a recommended-books page, page type 9, into the reader's page flow and keeps it in step
 * with user feedback. The constructor registers this object as page, state and general listener on
 * the DalmeRia reader and builds a RecommendBooksRepository from a local service and a cloud
 * service that share one RecommendContext. Each drawn or loaded page goes through
 * insertRecommendPage, which asks the repository whether its chapter should show recommendations,
 * and createPageView builds the view for page type 9. Feedback events and onReaderReady work as a
 * pair: feedback given on page 9 records the chapter, and the next ready call away from page 9
 * reloads it.
 */
package recommend.books;

import android.text.TextUtils;
import android.util.Pair;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.reader.business.recommend.ui.RecommendBooksPageView;

import app.reader2.PageViewProvider;
import app.reader2.ReaderEventListener;
import app.reader2.ReaderViewListener;

import readerevent.ReadListener;

import reader.recommend.LocalRecommendBooksService;
import reader.recommend.RecommendBooksRepository;
import recommendrepo.RecommendBooksService;

import reader.recommend2.RecommendContext;

import reader.provider.DefaultProviderHolder;

import app.skin2.SkinUtils;

import java.util.Map;

/**
 * 推荐阅读页
 */
public class RecommendBooksReader implements ReaderViewListener, PageViewProvider, ReaderEventListener,
        RecommendBooksPageView.RecommendHost {

    /**
     * Both start at -1, meaning nothing is recorded; lastChapterIndex is set by feedback on page 9
     * and cleared after the reload in onReaderReady, while lastPageType is updated only at the end
     * of onReaderReady.
     */
    private int lastChapterIndex = -1;
    private int lastPageType = -1;

    /**
     * Shared with every RecommendBooksPageView this class creates, so cache invalidation here
     * affects what those views show.
     */
    private final RecommendBooksRepository recommendController;

    public final DalmeRia reader;

    public RecommendBooksReader(DalmeRia reader) {
        this.reader = reader;
        reader.addPageListener(this);
        reader.addStateListener(this);
        reader.addListener(this);

        LocalRecommendBooksService localRecommendBooksService = new LocalRecommendBooksService();

        RecommendContext config = new RecommendContext();
        config.withProvider(DefaultProviderHolder.getProvider());
        RecommendBooksService cloudService = new RecommendBooksService(config);

        recommendController = new RecommendBooksRepository("page_read", localRecommendBooksService, cloudService, config);
    }

    @Override
    public Pair<Integer, Class<? extends AbstractPageView>> getPageViewType() {
        // 9 is the recommend page type
        return new Pair<>(9, RecommendBooksPageView.class);
    }

    /**
     * Returns without change for a null reader or page, a missing book, a missing chapter, or a
     * chapter the reader rejects as invalid.
     */
    private void insertRecommendPage(final ReadPageInfo pageInfo) {
        final DalmeRia reader = this.reader;
        if (reader == null || pageInfo == null) {
            return;
        }

        if (reader.getBookInfo() == null) {
            return;
        }

        final int chapterIndex = pageInfo.getChapterIndex();
        final ChapterInfo chapterInfo = reader.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            if (!reader.isChapterValid(chapterInfo)) {
                return;
            }

            // Stays 0 when the reader has no underlying Reader, and that 0 is still passed to the
            // repository.
            int chapterCount = 0;
            if (reader != null) {
                final Reader mReader = reader.getReader();
                if (mReader != null) {
                    chapterCount = mReader.getChapterCount();
                }
            }
            // A non-null answer from the repository is the only signal to insert; the new page
            // uses type 9 so that createPageView can recognise it.
            if (recommendController.getShowRecommendBooks(chapterIndex, chapterCount, false) != null) {
                final InsertPageRule rule = new InsertPageRule();
                rule.setInsertPosition(3);
                rule.setPageType(9);

                pageInfo.toString();
                Reader mReader = reader.getReader();
                if (mReader != null) {
                    mReader.insertPage(pageInfo, rule);
                }
            }
        }
    }

    /**
     * Runs the deferred reload after feedback. It acts only when the last recorded page was type 9
     * with a chapter recorded, the current value is not 9, that chapter is loaded, and the
     * repository still returns recommendations for it; it then clears the whole cache, reloads
     * that chapter and refreshes the page content. For example, feedback on page 9 in chapter 4
     * sets lastChapterIndex to 4, and the next ready call on another page type reloads chapter 4
     * and resets the index to -1.
     */
    @Override
    public void onReaderReady() {
        final DalmeRia reader = this.reader;
        final int pageType = reader.getPageIndex();
        if (lastChapterIndex != -1 && lastPageType == 9) {
            if (pageType != 9) {
                boolean b = false;
                Reader mReader = reader.getReader();
                if (mReader != null) {
                    b = mReader.getReadController().isChapterLoaded(lastChapterIndex);
                }
                if (b) {
                    int chapterCount = 0;
                    if (reader != null) {
                        final Reader mReader2 = reader.getReader();
                        if (mReader2 != null) {
                            chapterCount = mReader2.getChapterCount();
                        }
                    }
                    if (recommendController.getShowRecommendBooks(lastChapterIndex, chapterCount, false) != null) {
                        recommendController.invalidateCache(-1);
                        int mLastChapterIndex = lastChapterIndex;
                        Reader mReader2 = reader.getReader();
                        if (mReader2 != null) {
                            mReader2.getReadController().reloadChapter(mLastChapterIndex);
                            mReader2.updatePageContent();
                        }
                        // Cleared only here; if a check fails the index is kept, but a later retry
                        // also needs the last recorded page type to be 9 again.
                        lastChapterIndex = -1;
                    }
                }
            }
        }

        // Recorded on every call, so the check above compares against the value seen at the
        // previous ready call.
        lastPageType = pageType;
    }

    @Override
    public void onContentRefreshed() {
        //ignore
    }

    @Override
    public void onPageDrawn(ReadPageInfo pageInfo) {
        insertRecommendPage(pageInfo);
    }

    @Override
    public void onPageLoaded(ReadPageInfo pageInfo) {
        insertRecommendPage(pageInfo);
    }

    @Override
    public int resolvePageIndex(int pageType, int pageIndex) {
        return pageIndex;
    }

    /**
     * Reacts only to the onFeedback event. On page type 9 it records the current chapter when the
     * provider is enabled, invalidates that chapter's cache and re-attaches the controller with
     * that chapter's page info, or with null when there is no underlying Reader. On any other page
     * it invalidates with -1 and stops the presenter. A missing current chapter becomes index -1,
     * the same argument the other branch passes.
     */
    @Override
    public void onReaderEvent(final ReadListener event) {
        if (TextUtils.equals(event.getEventName(), "onFeedback")) {
            final DalmeRia reader = this.reader;
            if (reader != null) {
                final int pageType = reader.getPageIndex();
                final ChapterInfo currentChapter = reader.getCurrentChapter();
                final int chapterIndex = currentChapter == null ? -1 : currentChapter.getChapterIndex();
                final RecommendBooksRepository mController = this.recommendController;
                if (pageType == 9) {
                    boolean isFeedbackSuccess = DefaultProviderHolder.getProvider().isEnabled();
                    if (isFeedbackSuccess) {
                        lastChapterIndex = chapterIndex;
                    }

                    mController.invalidateCache(chapterIndex);
                    Reader mReader = reader.getReader();
                    reader.onControllerAttach(mReader == null ? null : ReadController.getPageInfo(mReader.getReadController(), chapterIndex));
                } else {
                    mController.invalidateCache(-1);
                    reader.onPresenterStop();
                }
            }
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
    }

    @Override
    public void onResumeAutoTurn() {

    }

    @Override
    public void onPauseAutoTurn() {

    }

    @Override
    public void onAttachedToWindow() {
        //ignore
    }

    @Override
    public void onDetachedFromWindow() {
        //ignore
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * Releases the shared repository when the reader is destroyed.
     */
    @Override
    public void onReaderDestroy() {
        recommendController.release();
    }

    /**
     * Local books are skipped; for other books the user id and book id are handed to the
     * repository in that argument order.
     */
    @Override
    public void onBookChanged(ReadBookInfo bookInfo) {
        if (bookInfo != null && !ReaderStatUtils.isLocal(bookInfo)) {
            String userId = bookInfo.getUserId();
            String bookId = bookInfo.getBookId();
            recommendController.updateBookIdAndUserId(userId, bookId);
        }
    }

    @Override
    public void onChapterChanged(String chapterId) {
    }

    @Override
    public void onProgressChanged(ChapterInfo chapterInfo) {

    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
    }

    @Override
    public void onChapterLoaded(ReadBookInfo readBookInfo, String chapterId) {

    }

    @Override
    public void onBookInfoUpdated(ReadBookInfo bookInfo) {

    }

    @Override
    public int priority() {
        return 10;
    }

    @Override
    public void onStateReset() {

    }

    @Override
    public Map getPageViewMap() {
        return null;
    }

    /**
     * Builds the recommend view only for page type 9, wrapping the reader's context for skinning
     * and passing the shared repository and this host; every other type gets null.
     */
    @Override
    public AbstractPageView createPageView(final int pageType, final DalmeRia callBack) {
        if (pageType == 9) {
            final AbstractPageView pageView = new RecommendBooksPageView(
                    SkinUtils.getSkinContext(callBack.getContext()), callBack.getReader(), recommendController, this);
            return pageView;
        }

        return null;
    }
}
