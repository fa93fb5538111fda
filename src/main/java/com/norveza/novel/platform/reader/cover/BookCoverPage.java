/*
 * Reader page that shows a book's cover in a hosted cover view. When bound, it fills the view from
 * cover data already held by the facade and then refreshes it with a network request, switching to
 * an error view when neither yields data. The flags dataLoaded, pageReady and dataSuccess, set by
 * bindCoverData and showErrorPage, hold the loading, error and ready state. Once the page is both
 * ready and attached, a single render report goes to the performance stat and the presenter.
 * Header margins and the cover height follow the reader's render parameters and paginate strategy.
 */
package com.norveza.novel.platform.reader.cover;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.page.PageBtnInfo;
import com.norveza.novel.platform.reader.page.PageShowInfo;
import com.norveza.novel.platform.reader.page.ReadErrorView;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.reader.dataprovider.titlepage.domain.TitlePageInfoFacade;
import com.norveza.platform.reader.dataprovider.titlepage.model.BookCoverInfo;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;
import com.norveza.platform.skin.SkinHelper;

import app.reader3.ReaderComicVideoInfo;
import cover.CoverInfoListener;
import paginate.PaginateStrategy;
import b60.SkinAware;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import util.TaskRunner2;

public class BookCoverPage extends AbstractPageView implements SkinAware, paginate.PaginateStrategyObserver {

    private final DalmeRia reader;

    private ReadBookInfo bookInfo;
    private NovelReadPresenter presenter;

    private AbsBookCoverPageBaseView coverView;
    private ReadErrorView errorView;

    /**
     * Only bindCoverData sets this; once it is true, onBindView skips all further loading.
     */
    private boolean dataLoaded = false;
    /**
     * Records whether cover data was bound before the request; if so, a failed request keeps that
     * cover instead of showing the error page.
     */
    private boolean hasCachedData;
    private String bookId;

    /**
     * Stops loadCoverInfo from starting a second request while one runs; the load callback clears
     * it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * renderReported limits the stat end and report to one run, and drawReported limits
     * presenter.onContentRendered to one call, whether dispatchDraw or reportRenderIfReady reaches
     * it first.
     */
    private boolean renderReported = false;
    private boolean drawReported = false;

    /**
     * pageReady is set when data or an error is shown, dataSuccess says which of the two, and
     * attached follows the window state; reportRenderIfReady needs all of them.
     */
    private boolean pageReady = false;
    private boolean dataSuccess = true;
    private boolean attached = false;


    public BookCoverPage(@NonNull DalmeRia reader) {
        super(reader.getContext(), reader.getReader());

        // The render entry begun here is ended in reportRenderIfReady once the page is ready and
        // attached.
        ReaderPerformanceStat.getInstance().beginEntry("s_cover_page_render");

        this.bookInfo = reader.getBookInfo();
        this.reader = reader;
        this.presenter = reader.getPresenter();
        // The cover view is always a BookCoverPageView here, and bindCoverData casts it to that
        // type without a check.
        coverView = new BookCoverPageView(getContext(), presenter);
        addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // onDestroy undoes this registration; until then updatePaginateStrategy resizes the cover
        // view.
        if (getReader() != null) {
            getReader().registerPaginateStrategyObserver(this);
        }
        updateLayoutParams();
    }

    @Override
    public void beforeGetExtraConfigInfo() {
        putExtraConfigInfo("exclusiveBanner", false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // If the page is ready and no one has reported yet, the first draw reports it;
        // drawReported then keeps reportRenderIfReady from reporting it again.
        if (pageReady && !drawReported) {
            if (presenter != null) {
                presenter.onContentRendered(dataSuccess);
            }
            drawReported = true;
        }
    }

    @Override
    public View getAppendElementList(String s, ReadController readController, Rect rect) {
        // This page appends no extra elements.
        return null;
    }

    @Override
    public int getPageViewHeight() {
        if (reader != null && reader.isScrollTurnMode()) {
            ReaderParams readerParams = reader.getRenderParams();
            if (readerParams != null) {
                DensityUtils.dp2px(readerParams.getPageBottomMargin());
            }
            return super.getPageViewHeight();
        }
        return super.getPageViewHeight();
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    /**
     * True until cover data is bound or the error view shows; isShown also needs the error view
     * and all its ancestors to be visible.
     */
    public boolean isLoading() {
        return !isShowError() && !dataLoaded;
    }

    public boolean isShowError() {
        return errorView != null && errorView.isShown();
    }

    @Override
    public boolean isShowFooter() {
        return false;
    }

    @Override
    public boolean isShowHeader() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // onDetachedFromWindow removes this listener again.
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);

        // If data arrived while the page was detached, attaching can be the last condition the
        // render report was waiting for.
        reportRenderIfReady();
    }

    /**
     * Read and cleared by showTurningGuide; true until the guide has been shown once.
     */
    public boolean showGuide = true;

    private final Runnable guideRunnable = () -> {
        showTurningGuide(BookCoverPage.this);
    };

    // Shows the turn-page guide the first time, hides it on later calls.
    public static void showTurningGuide(BookCoverPage page) {
        // Nothing is scheduled when the cover view has no guide view.
        if (page.coverView != null && page.coverView.turnGuideView != null) {
            // The flag is read and flipped on the UI thread, so two queued calls show the guide
            // once and then hide it.
            TaskRunner2.runOnUiThread(() -> {
                if (page.showGuide) {
                    page.coverView.turnGuideView.setVisibility(VISIBLE);
                    page.showGuide = false;
                } else {
                    page.coverView.turnGuideView.setVisibility(INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onBindView(ReadController readController) {
        // Once cover data is bound, later binds do not load the page again.
        if (dataLoaded) {
            return;
        }

        // Applies the current skin before any data is shown.
        onSkinUpdate();

        final ReadBookInfo readBookInfo = bookInfo;
        if (readBookInfo == null) {
            return;
        }

        String userId = readBookInfo.getUserId();
        bookId = readBookInfo.getBookId();

        CoverInfoData coverInfo = TitlePageInfoFacade.getInstance().getCoverInfo(userId, bookId);
        // Cover data returned here counts as cached, and a failed request later falls back to it.
        hasCachedData = coverInfo != null;

        // Cached data is bound at once and a request still follows to refresh it; with no cache
        // and no network, the error page shows and no request is made.
        if (coverInfo != null) {
            bindCoverData(coverInfo);
            hasCachedData = true;
        } else {
            if (!NetworkUtil.isNetworkConnected()) {
                showErrorPage("网络异常!");
                hasCachedData = false;
                return;
            }
            hasCachedData = false;
        }

        // An empty book id skips the request, so any cached cover or the loading state stays as it
        // is.
        if (!TextUtils.isEmpty(bookId)) {
            loadCoverInfo(userId, bookId);
        }
    }

    private void showErrorPage(String errorInfo) {
        // Without a presenter the page is left untouched, and pageReady stays false, so no render
        // report is made.
        final NovelReadPresenter presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        final ReadBookInfo readBookInfo = presenter.getBookInfo();
        // Without a book id, name and image URL, no error view is built; the presenter refreshes
        // its extension view, and the page is still marked ready but failed so the report goes
        // out.
        if (readBookInfo == null || TextUtils.isEmpty(readBookInfo.getBookId()) ||
                TextUtils.isEmpty(readBookInfo.getBookName()) || TextUtils.isEmpty(readBookInfo.getImageUrl())) {
            presenter.refreshExtensionView();
            pageReady = true;
            dataSuccess = false;
            reportRenderIfReady();
            return;
        }
        // The error view is created once and reused across failures; bindCoverData removes it on
        // success.
        if (errorView == null) {
            errorView = new ReadErrorView(getContext(), presenter);
            addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        coverView.setVisibility(View.GONE);
        errorView.setVisibility(VISIBLE);
        // Retry reloads with the ids from this failure's book info; loadCoverInfo ignores the
        // click while a request is running.
        errorView.setRetryClickListener(v -> {
            final WxReaderPresenter presenter1 = this.presenter;
            if (presenter1 != null && presenter1.getBookInfo() != null) {
                if (!TextUtils.isEmpty(readBookInfo.getBookId())) {
                    loadCoverInfo(readBookInfo.getUserId(), readBookInfo.getBookId());
                }
            }
        });
        refreshErrorPage();
        pageReady = true;
        dataSuccess = false;
        reportRenderIfReady();
    }

    /**
     * Reports at most once, and only once the page is ready and attached; it ends the
     * constructor's performance entry and tells the presenter unless dispatchDraw already did.
     */
    private void reportRenderIfReady() {
        if (!pageReady || !attached || renderReported) {
            return;
        }
        ReaderPerformanceStat.getInstance().endEntry("s_cover_page_render");
        if (presenter != null && !drawReported) {
            presenter.onContentRendered(dataSuccess);
        }
        drawReported = true;
        renderReported = true;
    }

    private void bindCoverData(CoverInfoData coverInfoData) {
        // The load-data entry ends before the null check, so it ends even when nothing is bound.
        ReaderPerformanceStat.getInstance().endEntry("s_cover_page_load_data");
        if (coverInfoData == null) {
            return;
        }
        // A successful bind removes the error view and drops it, so a later failure builds a new
        // one.
        if (errorView != null) {
            errorView.setVisibility(GONE);
            removeView(errorView);
            errorView = null;
        }
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
            coverView.bindData(coverInfoData, getPageViewHeight());
        }
        if (coverView != null) {
            // Reads back the data the cover view stored in bindData to build the intro line.
            BookCoverPageView pageView = (BookCoverPageView) coverView;
            CoverInfoData coverInfo = pageView.coverInfoData;
            if (coverInfo != null) {
                BookCoverInfo info = coverInfo.getBookInfo();
                if (info != null) {
                    String remarkStr = info.getBriefIntro();
                    if (!TextUtils.isEmpty(remarkStr)) {
                        remarkStr = remarkStr.replaceAll("\n　　", "");
                    }
                    if (pageView.descText != null) {
                        if (!TextUtils.isEmpty(remarkStr)) {
                            pageView.descText.setVisibility(VISIBLE);
                            String remarkInfo = "简介：" + remarkStr;
                            SpannableString briefSpan = new SpannableString(remarkInfo);
                            // Bolds characters 0 to 3, which is exactly the three-character label
                            // added above, so with intro "AB" only the label is bold.
                            briefSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageView.descText.setText(briefSpan);
                        } else {
                            pageView.descText.setVisibility(GONE);
                        }
                    }
                }
            }
        }

        if (presenter != null) {
            setReaderComicVideoInfo(presenter.getReaderListener());
        }

        // These flags end loading and mark success; reportRenderIfReady then reports if the page
        // is attached.
        dataLoaded = true;
        pageReady = true;
        dataSuccess = true;
        reportRenderIfReady();
    }

    private void refreshErrorPage() {
        // Only a visible error view is refreshed, and only when the inherited mMarkInfo is set;
        // onSkinUpdate also calls this.
        if (errorView == null || errorView.getVisibility() == GONE) {
            return;
        }
        if (mMarkInfo == null) {
            return;
        }
        NovelReadPresenter presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        AbstractPageInfoBuilder pageInfoBuilder = presenter.getNovelPage();
        if (pageInfoBuilder == null) {
            return;
        }
        // Page info built from the mark info supplies the title and prompt, and its first button
        // alone sets the retry button.
        PageShowInfo pageShowInfo = pageInfoBuilder.buildPageInfoByIf(mMarkInfo);
        errorView.setTitle(pageShowInfo.getTitle());
        errorView.setPromptInfo(pageShowInfo.getPromptInfo());
        List<PageBtnInfo> btnList = pageShowInfo.getBtnList();
        if (btnList != null && !btnList.isEmpty()) {
            errorView.setRetryButtonData(btnList.get(0));
        }
    }

    private void loadCoverInfo(String userId, String bookId) {
        // While a request runs, further calls such as a retry return at once.
        if (requesting.get()) {
            return;
        }
        requesting.set(true);
        ReaderPerformanceStat.getInstance().beginEntry("s_cover_page_load_data");
        TitlePageInfoFacade.getInstance().loadCoverInfo(userId, bookId, new CoverInfoListener() {
            @Override
            public void onCoverInfoLoaded(CoverInfoData coverInfoData) {
                // Fresh data always replaces what is shown; a null result shows the error page
                // only if no cached data was bound, otherwise the cached cover stays.
                if (coverInfoData != null) {
                    bindCoverData(coverInfoData);
                } else if (!hasCachedData) {
                    showErrorPage("数据请求失败!");
                }
                // Cleared after the result is handled, so a retry from the error page can start a
                // new request.
                BookCoverPage.this.requesting.set(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the constructor's observer registration and drops any pending guide task.
        if (getReader() != null) {
            getReader().unregisterPaginateStrategyObserver(this);
        }

        TaskRunner2.removeCallbacks(guideRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With attached false, the render report waits until the page is attached again.
        attached = false;
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
    }

    @Override
    public void onPageAppear() {
        super.onPageAppear();

        final ReadBookInfo readBookInfo = this.bookInfo;
        if (readBookInfo != null) {
            // The exposure event carries the book id, the cover view's isVipAngle, the book type
            // and the common stat params, and it is sent only when ClickUtils.isFastClick returns
            // true.
            boolean isVipAngle = coverView != null && coverView.isVipAngle;
            if (ClickUtils.isFastClick()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("book_id", readBookInfo.getBookId());
                map.put("is_vip_angle", String.valueOf(isVipAngle));
                map.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));

                Map<String, String> baseParams = ReaderStatUtils.buildStatParams(readBookInfo);
                // The common params go in last, so any that share a key replace the three values
                // set above.
                map.putAll(baseParams);
                ReadReportHelper.sendEventAsync("page_read_flyleaf_expo", map);
            }
        }

    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        TaskRunner2.removeCallbacks(guideRunnable);
    }

    public void setReaderComicVideoInfo(ReaderComicVideoInfo listener) {
        // Only a BookCoverPageView takes the listener; any other cover view ignores it.
        if (coverView != null && coverView instanceof BookCoverPageView) {
            ((BookCoverPageView) coverView).setReaderComicVideoInfo(listener);
        }
    }

    @Override
    public void onSkinUpdate() {
        // Redraws the cover for the new skin, then refills the error view if it is visible.
        if (coverView != null) {
            coverView.refreshViews();
        }
        refreshErrorPage();
    }

    @Override
    public void updatePaginateStrategy(@NonNull PaginateStrategy paginateStrategy) {
        // Matches the cover view to the page height for the new strategy; its layout params exist
        // because the constructor added it with params.
        coverView.getLayoutParams().height = getPageViewHeight();
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        super.updateParams(readerParams);
        // Reapplies header margins and cover height for the new parameters.
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        if (coverView == null) {
            return;
        }
        // The header's params are cast to RelativeLayout.LayoutParams, so the header has to sit in
        // a RelativeLayout.
        final View header = coverView.headerView;
        final DalmeRia reader = this.reader;
        if (header != null && reader != null) {
            final ReaderParams readerParams = reader.getRenderParams();
            if (readerParams != null) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
                if (layoutParams != null) {
                    // Scroll mode uses only the page top margin and a 20dp bottom margin; page
                    // mode adds status bar and header height, so 24 + 16 + 40 gives an 80dp top
                    // margin, with a 70dp bottom margin.
                    if (reader.isScrollTurnMode()) {
                        layoutParams.topMargin = DensityUtils.dp2px(readerParams.getPageTopMargin());
                        layoutParams.bottomMargin = DensityUtils.dp2px(20.0F);
                    } else {
                        layoutParams.topMargin = DensityUtils.dip2px(coverView.getContext(), readerParams.getStatusBarHeight() + readerParams.getPageTopMargin() + readerParams.getHeaderHeight());
                        layoutParams.bottomMargin = DensityUtils.dp2px(70.0F);
                    }
                }
            }
        }
        // Runs even when there is no header or no params, handing the reader to the cover view's
        // guide-text hook.
        coverView.setTurnPageGuideText(reader);
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        if (layoutParams != null) {
            // Keeps the cover view as tall as the page view height.
            layoutParams.height = getPageViewHeight();
        }
    }
}
