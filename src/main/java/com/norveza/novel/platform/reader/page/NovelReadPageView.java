/*
 * Hosts one reader page and switches between a loading overlay and an error overlay, according to
 * the draw type the menu presenter reports for the bound chapter. In onBindView, an error type
 * cancels any pending loading task, hides the loading view and lazily adds and configures a
 * ReadErrorPagerView. A clean, ready controller with a content type hides both overlays, and any
 * other case posts the shared loading runnable with a 100 ms delay. Both overlays are created
 * lazily, attached as full-size children and kept across binds until onClearPage removes all
 * children. Lifecycle calls are forwarded to a paragraph exposure tracker, which exists only for
 * books that ReaderStatUtils.isTypeTwo accepts, and onResume reports render and chapter-state
 * diagnostics when no error page is visible.
 */
package com.norveza.novel.platform.reader.page;

import android.widget.FrameLayout;

import app.reader.paragraph.ParagraphCommentManager;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ErrorHandler;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadDebugReporter;

import util.TaskRunner2;
import extension.PageInfoSource;

/**
 * 小说阅读器相关的页面View，基于PageDrawTypeEnum 分别绘制，例如loading页，错误页，content页等
 * */
public class NovelReadPageView extends ReadPageView {
    /**
     * The DalmeRia wrapper, separate from the SDK Reader that getReader returns; the draw type,
     * book info and height rule all read from it.
     */
    private final DalmeRia reader;
    private ReadErrorPagerView errorView;
    private final NovelReadPresenter presenter;
    private LoadingPageView loadingView;
    private Runnable showLoadingTask;
    /**
     * Null unless the book passed isTypeTwo at construction, and every use is null-checked.
     */
    private ParagraphCommentManager pageExposureTracker;

    public NovelReadPageView(DalmeRia reader) {
        super(reader.getContext(), reader.getReader());
        this.reader = reader;
        this.presenter = reader.getPresenter();
        if (ReaderStatUtils.isTypeTwo(reader.getBookInfo())) {
            pageExposureTracker = new ParagraphCommentManager();
        }
    }

    /**
     * Builds one Runnable lazily and caches it, so removeTask cancels exactly the instance that
     * postDelayed queued.
     */
    private Runnable getShowLoadingTask() {
        if (showLoadingTask == null) {
            showLoadingTask = new Runnable() {
                @Override
                public void run() {
                    // A visible error page is hidden first, so the loading and error overlays are
                    // not shown together.
                    if (errorView != null && errorView.getVisibility() == VISIBLE) {
                        errorView.setVisibility(GONE);
                    }

                    // With no mark or a ready mark, an existing loading view is hidden and the
                    // task ends; when no loading view exists yet, the code falls through and
                    // creates and binds one.
                    if (mMarkInfo == null || mMarkInfo.isReady()) {
                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                            return;
                        }
                    }

                    if (loadingView == null) {
                        loadingView = new LoadingPageView(getContext(), getReader(), presenter);
                    }

                    loadingView.attachMarkInfo(mMarkInfo, false);

                    // The parent check re-adds the view after onClearPage has removed all
                    // children.
                    if (loadingView.getParent() == null) {
                        addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    if (loadingView.getVisibility() == GONE) {
                        loadingView.setVisibility(VISIBLE);
                    }

                    // Each run rebinds, so the title follows the current mark.
                    loadingView.onBindView(mMarkInfo);
                }
            };
        }
        return showLoadingTask;
    }

    @Override
    public void onPageAppear() {
        super.onPageAppear();
        if (pageExposureTracker != null) {
            pageExposureTracker.onPageAppear();
        }
    }

    @Override
    public void onPageDisappear() {
        super.onPageDisappear();
        if (pageExposureTracker != null) {
            pageExposureTracker.onPageDisappear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageExposureTracker != null) {
            pageExposureTracker.onPageDestroy();
        }
    }

    @Override
    public boolean checkPageShowCompleted() {
        // The page counts as shown once its top is at or above half its height; for example, a
        // height of 2000 gives true for any top of 1000 or less.
        return getTop() <= getPageViewHeight() / 2;
    }

    /**
     * This uses the DalmeRia wrapper's params instead of the page's reader. A zero height from super
     * falls back to the page height only in scroll turn mode.
     */
    @Override
    public int getPageViewHeight() {
        if (reader == null) {
            return super.getPageViewHeight();
        }
        ReaderParams renderParams = reader.getRenderParams();
        if (!reader.isScrollTurnMode() || renderParams == null) {
            return super.getPageViewHeight();
        }
        int height = super.getPageViewHeight();
        if (height == 0) {
            height = renderParams.getPageHeight();
        }
        return height;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible error page gets its own onResume, which handles its report; the diagnostics
        // below run only when no error page is visible.
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.onResume();
        } else if ((errorView == null || errorView.getVisibility() != VISIBLE) && mMarkInfo != null && reader != null && reader.getBookInfo() != null) {
            // 错误页面不上报
            ReadDebugReporter.reportRenderImageError(presenter.getBookInfo(), mMarkInfo, !isRenderSucceeded(),
                    contentRenderErrorCode.get());
            // Chapter info is looked up by the mark's chapter index in the reader's chapter list.
            ReadPageInfo readPageInfo;
            if (getReader() != null) {
                readPageInfo = getReader().getChapterInfoList().get(mMarkInfo.getChapterIndex());
            } else {
                readPageInfo = null;
            }
            // Only chapters of at most two pages are checked, and the page checker's state for
            // each page is summed; for example, two pages with states 1 and 0 give 1. The sum
            // stays 0 when there is no page checker or error handler.
            if (readPageInfo != null && readPageInfo.getPageCount() <= 2) {
                int chapterState = 0;
                if (getReader() != null
                        && getReader().getReadController().getPageChecker() != null) {
                    ErrorHandler errorHandler = getReader().getReadController().getErrorHandler();
                    if (errorHandler != null) {
                        chapterState = 0;
                        for (int i = 0; i < readPageInfo.getPageCount(); i++) {
                            chapterState += getReader().getReadController().getPageChecker().checkPageState(errorHandler, readPageInfo.getChapterIndex(), i);
                        }
                    }
                }
                ReadDebugReporter.checkChapterState(presenter.getBookInfo(), mMarkInfo, readPageInfo, presenter.getSettings(), chapterState);
            }
        }
    }

    public boolean isShowError() {
        return errorView != null && errorView.isShown();
    }

    public boolean isShowLoading() {
        return loadingView != null && loadingView.isShown();
    }

    @Override
    public void attachMarkInfo(ReadController readController, boolean z) {
        // Forwards the mark to whichever overlays exist, so they match the host page.
        super.attachMarkInfo(readController, z);
        if (errorView != null) {
            errorView.attachMarkInfo(readController, z);
        }
        if (loadingView != null) {
            loadingView.attachMarkInfo(readController, z);
        }
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        // The draw type comes from the menu presenter cast to AbstractPageInfoBuilder; with no
        // wrapper or no presenter, the page is treated as content.
        int index = readController.getChapterIndex();
        PageDrawTypeEnum drawType;
        if (reader == null) {
            drawType = PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
        } else {
            PageInfoSource pageInfoSource = reader.getMenuPresenter();
            if (pageInfoSource == null) {
                drawType = PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
            } else {
                drawType = ((AbstractPageInfoBuilder) pageInfoSource).getPageDrawType(index);
            }
        }
        boolean isErrorType = PageDrawTypeEnum.isErrorPage(drawType);
        if (isErrorType) {
            // The pending loading task is removed first, because if it ran after the error page
            // appeared it would hide that page.
            if (showLoadingTask != null) {
                TaskRunner2.removeTask(showLoadingTask);
            }
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }

            if (errorView == null) {
                errorView = new ReadErrorPagerView(getContext(), getReader(), reader);
            }
            errorView.attachMarkInfo(readController, false);

            if (errorView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Using getPageViewHeight means that in scroll turn mode the error page takes the
                // render page height when the base height is 0.
                layoutParams.height = getPageViewHeight();
                addView(errorView, layoutParams);
            }

            if (errorView.getVisibility() == GONE) {
                errorView.setVisibility(VISIBLE);
            }
            // Book-fail pages get error type -1 and every other error type gets -2;
            // ReadErrorPagerView sends this value with its display report.
            if (drawType == PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE) {
                errorView.setErrorType(-1);
            } else {
                errorView.setErrorType(-2);
            }

            errorView.onBindView(readController);
        } else if (!readController.isDirty() && readController.isReady()) {
            // Only a clean, ready controller with a content type clears both overlays; a clean,
            // ready controller with any other type still schedules loading.
            if (PageDrawTypeEnum.isContentPage(drawType)) {
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (showLoadingTask != null) {
                    TaskRunner2.removeTask(showLoadingTask);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
            } else {
                // Loading appears only after 100 ms, and a later bind that resolves to content or
                // error removes the task before it runs.
                showLoadingTask = getShowLoadingTask();
                TaskRunner2.postDelayed(showLoadingTask, 100);
            }
        } else {
            // A dirty or not-ready controller always schedules the loading task.
            showLoadingTask = getShowLoadingTask();
            TaskRunner2.postDelayed(showLoadingTask, 100);
        }

        // 是否内容渲染成功
        isRenderSucceeded();

        // On every bind for content, loading or error pages, the tracker is rewired to the
        // presenter's current paragraph presenter and reader.
        if (presenter != null && (PageDrawTypeEnum.isContentPage(drawType) || PageDrawTypeEnum.isLoadingPage(drawType) || PageDrawTypeEnum.isErrorPage(drawType))) {
            if (pageExposureTracker != null) {
                pageExposureTracker.setParagraphPresenter(presenter.getParagraphInfoPresenter());
                pageExposureTracker.setReader(presenter.getReader());
                pageExposureTracker.attachPageView(this);
            }
        }
    }

    @Override
    public void onClearPage(ReadController readController) {
        // This also removes both overlays, but their fields stay set, so the next show re-adds
        // them through the parent checks.
        removeAllViews();
    }

    @Override
    public void onPageTurnEnd(boolean next) {
    }
}
