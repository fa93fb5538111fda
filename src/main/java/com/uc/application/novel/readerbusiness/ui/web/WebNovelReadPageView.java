/*
 * Shows a web book's reader page and lays one of three overlays over it: an error page, a loading
 * page or a last page. The choice comes from the page draw type that the menu presenter's page
 * info builder reports for the bound chapter. onBindView hides the overlays that do not apply and
 * cancels any pending loading task. It creates the chosen overlay on first need and adds it full
 * size. The loading overlay is shown through a cached runnable posted to TaskRunner2.
 * attachMarkInfo passes the controller on to every overlay that exists, and onResume reports
 * render and chapter state unless the error page is showing.
 */
package com.uc.application.novel.readerbusiness.ui.web;

import android.widget.FrameLayout;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ChapterCursor;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadDebugReporter;

import java.util.Objects;

import mainthread.TaskRunner2;

import extension.PageInfoSource;

import reader.business.ReaderBusinessController;

/**
 * 描述:Web书 PageView
 */
public class WebNovelReadPageView extends ReadPageView {
    /**
     * Taken from dalmeRia at construction, so dalmeRia must be non-null there; it is handed to the
     * last-page and loading overlays.
     */
    private final NovelReadPresenter presenter;
    //章节无效错误页
    private WebNovelReadErrorPagerView errorPageView;
    //加载中页面
    private WebNovelLoadingPageView loadingPageView;
    // 最后一页
    private WebNovelLastPageView lastPageView;

    /**
     * Passed to the error and loading overlays when they are created.
     */
    private final ReaderBusinessController pageContext;
    private final DalmeRia dalmeRia;

    /**
     * Holds the one runnable built by getShowLoadingTask; the code removes it from TaskRunner2 to
     * cancel a show that is still pending.
     */
    private Runnable showLoadingTask;

    public WebNovelReadPageView(ReaderBusinessController pageContext, DalmeRia dalmeRia) {
        super(dalmeRia.getContext(), dalmeRia.getReader());
        this.dalmeRia = dalmeRia;
        this.pageContext = pageContext;
        this.presenter = dalmeRia.getPresenter();
    }

    /**
     * Keeps each overlay that exists bound to the same controller as this page.
     */
    @Override
    public void attachMarkInfo(ReadController readCtrl, boolean adjacent) {
        super.attachMarkInfo(readCtrl, adjacent);
        if (errorPageView != null) {
            errorPageView.attachMarkInfo(readCtrl, adjacent);
        }
        if (loadingPageView != null) {
            loadingPageView.attachMarkInfo(readCtrl, adjacent);
        }
        if (lastPageView != null) {
            lastPageView.attachMarkInfo(readCtrl, adjacent);
        }
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    /**
     * In scroll turn mode a base height of 0 falls back to the render params page height. For
     * example, with a base height of 0 and a page height of 1920, the result is 1920; any non-zero
     * base height is returned as is.
     */
    @Override
    public int getPageViewHeight() {
        if (dalmeRia == null) {
            return super.getPageViewHeight();
        }
        ReaderParams params = dalmeRia.getRenderParams();
        if (dalmeRia.isScrollTurnMode() && params != null) {
            int height = super.getPageViewHeight();
            return (height == 0) ? params.getPageHeight() : height;
        } else {
            return super.getPageViewHeight();
        }
    }

    /**
     * The page counts as shown once its top has reached half the page height or above. With a
     * height of 2000, a top of 900 gives true and a top of 1100 gives false.
     */
    @Override
    public boolean checkPageShowCompleted() {
        return getTop() <= getPageViewHeight() / 2;
    }

    @Override
    public void onBindView(ReadController readCtrl) {
        super.onBindView(readCtrl);
        final int pageIndex = readCtrl.getChapterIndex();
        PageDrawTypeEnum drawType = null;

        // Without dalmeRia or a menu presenter, the page is drawn as a content page. A presenter
        // that is not an AbstractPageInfoBuilder makes the cast throw ClassCastException.
        if (dalmeRia != null) {
            final PageInfoSource infoSource = dalmeRia.getMenuPresenter();
            final AbstractPageInfoBuilder pageInfoBuilder = (infoSource == null) ? null : (AbstractPageInfoBuilder) infoSource;
            drawType = (pageInfoBuilder == null) ? PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE : pageInfoBuilder.getPageDrawType(pageIndex);
        } else {
            drawType = PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
        }
        Objects.toString(readCtrl); Objects.toString(drawType);

        // Error branch: cancel the pending loading, hide the loading and last-page overlays, then
        // show the error page.
        if (PageDrawTypeEnum.isErrorPage(drawType)) {
            //有异常
            if (showLoadingTask != null) {
                TaskRunner2.remove(showLoadingTask);
            }
            if (loadingPageView != null) {
                loadingPageView.setLoadingPageState(false);
            }
            if (lastPageView != null) {
                lastPageView.setVisibility(GONE);
            }
            if (errorPageView == null) {
                errorPageView = new WebNovelReadErrorPagerView(getContext(), pageContext, reader, dalmeRia);
            }
            errorPageView.attachMarkInfo(readCtrl, false);
            // The overlay is added only while it has no parent, so after onClearPage it is added
            // again. Its height is pinned to getPageViewHeight, so in scroll mode it takes the
            // page height even when the base height is 0.
            if (errorPageView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                params.height = getPageViewHeight();
                addView(errorPageView, params);
            }
            if (errorPageView.getVisibility() == GONE) {
                errorPageView.setVisibility(VISIBLE);
            }
            // DRAW_BOOK_FAIL_PAGE_TYPE maps to error type -1; every other error draw type maps to
            // -2.
            if (drawType == PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE) {
                errorPageView.setErrorType(-1);
            } else {
                errorPageView.setErrorType(-2);
            }
            errorPageView.onBindView(readCtrl);
        } else if (PageDrawTypeEnum.isWebBookLastPage(drawType)) { //最后一页
            if (showLoadingTask != null) {
                TaskRunner2.remove(showLoadingTask);
            }
            if (loadingPageView != null) {
                loadingPageView.setLoadingPageState(false);
            }
            if (errorPageView != null) {
                errorPageView.setVisibility(GONE);
            }
            if (lastPageView == null) {
                lastPageView = new WebNovelLastPageView(getContext(), reader, presenter);
            }
            lastPageView.attachMarkInfo(readCtrl, false);
            if (lastPageView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                params.height = getPageViewHeight();
                addView(lastPageView, params);
            }
            lastPageView.onBindView(readCtrl);
            lastPageView.setVisibility(VISIBLE);
        } else {
            // A ready content page that needs no reload hides all overlays. A page that is not
            // ready, or a ready page that is not a content page, posts the loading task instead.
            if (!readCtrl.needsReload() && readCtrl.isReady()) {
                if (PageDrawTypeEnum.isContentPage(drawType)) {
                    if (errorPageView != null) {
                        errorPageView.setVisibility(GONE);
                    }
                    if (showLoadingTask != null) {
                        TaskRunner2.remove(showLoadingTask);
                    }
                    if (loadingPageView != null) {
                        loadingPageView.setLoadingPageState(false);
                    }
                    if (lastPageView != null) {
                        lastPageView.setVisibility(GONE);
                    }
                } else {
                    showLoadingTask = getShowLoadingTask();
                    TaskRunner2.post(showLoadingTask);
                }
            } else {
                showLoadingTask = getShowLoadingTask();
                TaskRunner2.post(showLoadingTask);
            }
        }
        isContentRendSuc();
    }

    /**
     * The runnable reads mMarkInfo and the overlays when it runs, not when it is posted, so it
     * acts on the controller bound last. It creates and shows the loading overlay if that
     * controller is not ready or if no loading overlay exists yet. Otherwise it turns the loading
     * state off.
     */
    private Runnable getShowLoadingTask() {
        if (showLoadingTask == null) {
            showLoadingTask = new Runnable() {
                @Override
                public void run() {
                    if (errorPageView != null && errorPageView.getVisibility() == VISIBLE) {
                        errorPageView.setVisibility(GONE);
                    }
                    if (lastPageView != null) {
                        lastPageView.setVisibility(GONE);
                    }
                    if ((mMarkInfo != null && !mMarkInfo.isReady()) || loadingPageView == null) {
                        if (loadingPageView == null) {
                            loadingPageView = new WebNovelLoadingPageView(getContext(), pageContext, reader, presenter);
                        }
                        loadingPageView.attachMarkInfo(mMarkInfo, false);
                        if (loadingPageView.getParent() == null) {
                            // Unlike the error and last-page overlays, the loading overlay gets no
                            // explicit height and fills the parent.
                            WebNovelReadPageView.this.addView(loadingPageView, new FrameLayout.LayoutParams(-1, -1));
                        }
                        loadingPageView.setLoadingPageState(true);
                        loadingPageView.onBindView(mMarkInfo);
                    } else {
                        loadingPageView.setLoadingPageState(false);
                    }
                }
            };
        }
        return showLoadingTask;
    }

    /**
     * 判断错误页面是否显示
     *
     * @return true表示显示，false表示没有显示
     */
    public boolean isShowError() {
        // isShown also needs every ancestor to be visible and attached, so a detached page reports
        // false.
        return errorPageView != null && errorPageView.isShown();
    }

    /**
     * 判断是否显示 loading
     *
     * @return true表示显示，false表示没有显示
     */
    public boolean isShowLoading() {
        return loadingPageView != null && loadingPageView.isShown();
    }


    /**
     * A visible error page takes the resume and ends it here; otherwise a render-image report is
     * sent for the bound chapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (errorPageView != null && errorPageView.getVisibility() == VISIBLE) {
            errorPageView.onResume();
            return;
        }
        if (mMarkInfo != null && dalmeRia != null && dalmeRia.getBookInfo() != null) {
            ReadDebugReporter.reportRenderImageError(presenter.getBookInfo(), mMarkInfo, isContentRendFailed(), contentRenderErrorCode.get());
            final ReadPageInfo readPageInfo = reader == null ? null : reader.getReadController().getReadPageInfo(mMarkInfo.getChapterIndex());
            // Chapters with at most two pages get a chapter-state check. Their text counts are
            // summed, so a two-page chapter adds pages 0 and 1. The sum stays 0 when there is no
            // content provider or chapter cursor.
            if(readPageInfo != null && readPageInfo.getPageCount() <= 2){
                int textCount = 0;
                if (reader != null && reader.getReadController().getContentProvider() != null) {
                    final ChapterCursor chapterCursor = reader.getReadController().getChapterCursor();
                    if (chapterCursor != null) {
                        for (int i=0; i<readPageInfo.getPageCount(); i++) {
                            textCount += reader.getReadController().getContentProvider().getPageTextCount(chapterCursor, readPageInfo.getChapterIndex(), i);
                        }
                    }
                }
                ReadDebugReporter.checkChapterState(presenter.getBookInfo(), mMarkInfo, readPageInfo, presenter.getSettings(), textCount);
            }
        }
    }

    /**
     * Removes the overlays from the hierarchy but keeps the fields, so the next bind adds them
     * again through the getParent() check.
     */
    @Override
    public void onClearPage(ReadController readCtrl) {
        removeAllViews();
    }

    @Override
    public void onPageTurnEnd(boolean pageTurnForward) {
    }
}
