/*
 * Hosts one reader page and lays either an error page or a loading page over it, chosen from the
 * page draw type and the controller's loading state each time the page is bound. Both child pages
 * are created on first need, kept in fields and added again as full-size children whenever they
 * have no parent, as after onClearPage. The loading page is shown through a single reusable
 * Runnable posted to TaskRunner2, which is cancelled when an error page or a ready content page
 * takes over. Controllers passed to attachMarkInfo are forwarded to whichever child pages exist,
 * and onResume either resumes a visible error page or reports the chapter's render state.
 */
package com.uc.application.novel.readerbusiness.ui.clouddrive;

import android.widget.FrameLayout;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.RenderContext;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.page.ReadErrorPagerView;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadDebugReporter;

import extension.PageInfoSource;
import util.TaskRunner2;

public class CloudDriveNovelReadPageView extends ReadPageView {

    /**
     * Created once by getShowLoadingTask and reused, so TaskRunner2.removeCallbacks can cancel
     * exactly the instance that was posted.
     */
    private Runnable showLoadingTask;

    private final DalmeRia dalmeRia;

    private CloudDriveLoadingPageView loadingPageView;

    private final NovelReadPresenter presenter;

    private ReadErrorPagerView errorPageView;

    public CloudDriveNovelReadPageView(DalmeRia dalmeRia) {
        super(dalmeRia.getContext(), dalmeRia.getReader());
        this.dalmeRia = dalmeRia;
        this.presenter = this.dalmeRia.getPresenter();
    }

    private Runnable getShowLoadingTask() {
        if (this.showLoadingTask == null) {
            this.showLoadingTask = new Runnable() {
                @Override
                public void run() {
                    // 0 and 8 are View.VISIBLE and View.GONE; a visible error page is hidden first
                    // so it does not cover the loading page.
                    if (CloudDriveNovelReadPageView.this.errorPageView != null && CloudDriveNovelReadPageView.this.errorPageView.getVisibility() == 0) {
                        CloudDriveNovelReadPageView.this.errorPageView.setVisibility(8);
                    }
                    // The state is read when the task runs, not when it was posted: if content
                    // finished loading in between, or no mark info is attached, the task only
                    // hides the loading page. A task posted for a loaded page that is not a
                    // content page therefore shows nothing.
                    if (CloudDriveNovelReadPageView.this.mMarkInfo == null || CloudDriveNovelReadPageView.this.mMarkInfo.isContentLoaded()) {
                        if (CloudDriveNovelReadPageView.this.loadingPageView != null) {
                            CloudDriveNovelReadPageView.this.loadingPageView.setVisibility(8);
                        }
                        return;
                    }
                    if (CloudDriveNovelReadPageView.this.loadingPageView == null) {
                        CloudDriveNovelReadPageView.this.loadingPageView = new CloudDriveLoadingPageView(CloudDriveNovelReadPageView.this.getContext(), CloudDriveNovelReadPageView.this.reader, CloudDriveNovelReadPageView.this.presenter);
                    }
                    // The loading page is attached to and bound with the same controller as this
                    // page, so its page info builder works on the current chapter.
                    CloudDriveNovelReadPageView.this.loadingPageView.attachMarkInfo(CloudDriveNovelReadPageView.this.mMarkInfo, false);
                    if (CloudDriveNovelReadPageView.this.loadingPageView.getParent() == null) {
                        CloudDriveNovelReadPageView cloudDriveNovelReadPageView = CloudDriveNovelReadPageView.this;
                        // -1 is MATCH_PARENT, so the loading page covers the whole host.
                        cloudDriveNovelReadPageView.addView(cloudDriveNovelReadPageView.loadingPageView, new FrameLayout.LayoutParams(-1, -1));
                    }
                    if (CloudDriveNovelReadPageView.this.loadingPageView.getVisibility() == 8) {
                        CloudDriveNovelReadPageView.this.loadingPageView.setVisibility(0);
                    }
                    CloudDriveNovelReadPageView.this.loadingPageView.onBindView(CloudDriveNovelReadPageView.this.mMarkInfo);
                }
            };
        }
        return this.showLoadingTask;
    }

    @Override
    public void attachMarkInfo(ReadController readController, boolean z) {
        super.attachMarkInfo(readController, z);
        ReadErrorPagerView readErrorPagerView = this.errorPageView;
        if (readErrorPagerView != null) {
            readErrorPagerView.attachMarkInfo(readController, z);
        }
        CloudDriveLoadingPageView cloudDriveLoadingPageView = this.loadingPageView;
        if (cloudDriveLoadingPageView != null) {
            cloudDriveLoadingPageView.attachMarkInfo(readController, z);
        }
    }

    @Override
    public boolean checkPageShowCompleted() {
        // The page counts as fully shown once its top is at or above half its height, e.g. with a
        // height of 2000 when getTop() is 1000 or less.
        return getTop() <= getPageViewHeight() / 2;
    }

    @Override
    public int getPageViewHeight() {
        DalmeRia dalmeRia = this.dalmeRia;
        if (dalmeRia == null) {
            return super.getPageViewHeight();
        }
        ReaderParams renderParams = dalmeRia.getRenderParams();
        if (!this.dalmeRia.isScrollTurnMode() || renderParams == null) {
            return super.getPageViewHeight();
        }
        int pageViewHeight = super.getPageViewHeight();
        return pageViewHeight == 0 ? renderParams.getPageHeight() : pageViewHeight;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    public boolean isShowError() {
        ReadErrorPagerView readErrorPagerView = this.errorPageView;
        // isShown also needs every ancestor to be visible, so an error page inside a hidden host
        // reports false.
        return readErrorPagerView != null && readErrorPagerView.isShown();
    }

    public boolean isShowLoading() {
        CloudDriveLoadingPageView cloudDriveLoadingPageView = this.loadingPageView;
        return cloudDriveLoadingPageView != null && cloudDriveLoadingPageView.isShown();
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        // getPageDrawType is queried with the controller's chapter index.
        int pageIndex = readController.getChapterIndex();
        DalmeRia dalmeRia = this.dalmeRia;
        PageDrawTypeEnum pageDrawType;
        if (dalmeRia == null) {
            pageDrawType = PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
        } else {
            // Without a host or a menu presenter the page is treated as a content page; otherwise
            // the presenter must be an AbstractPageInfoBuilder for the cast to succeed.
            PageInfoSource pageInfoSource = dalmeRia.getMenuPresenter();
            pageDrawType = pageInfoSource == null ? PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE : ((AbstractPageInfoBuilder) pageInfoSource).getPageDrawType(pageIndex);
        }
        if (PageDrawTypeEnum.isErrorPage(pageDrawType)) {
            // A pending loading task is cancelled first; otherwise it could run later and hide the
            // error page shown here.
            Runnable runnable = this.showLoadingTask;
            if (runnable != null) {
                TaskRunner2.removeCallbacks(runnable);
            }
            CloudDriveLoadingPageView cloudDriveLoadingPageView = this.loadingPageView;
            if (cloudDriveLoadingPageView != null) {
                cloudDriveLoadingPageView.setVisibility(8);
            }
            if (this.errorPageView == null) {
                this.errorPageView = new ReadErrorPagerView(getContext(), this.reader, this.dalmeRia);
            }
            this.errorPageView.attachMarkInfo(readController, false);
            if (this.errorPageView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                // The height is set only when the error page is first added, so a later height
                // change does not resize an error page that stays attached.
                layoutParams.height = getPageViewHeight();
                addView(this.errorPageView, layoutParams);
            }
            if (this.errorPageView.getVisibility() == 8) {
                this.errorPageView.setVisibility(0);
            }
            // Book failure pages get error type -1, and every other error draw type gets -2.
            if (pageDrawType == PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE) {
                this.errorPageView.setErrorType(-1);
            } else {
                this.errorPageView.setErrorType(-2);
            }
            this.errorPageView.onBindView(readController);
        } else if (readController.isLoading() || !readController.isContentLoaded()) {
            TaskRunner2.post(getShowLoadingTask());
        } else if (!PageDrawTypeEnum.isContentPage(pageDrawType)) {
            TaskRunner2.post(getShowLoadingTask());
        } else {
            // A loaded content page needs neither overlay, so both are hidden and any pending
            // loading task is dropped.
            ReadErrorPagerView readErrorPagerView = this.errorPageView;
            if (readErrorPagerView != null) {
                readErrorPagerView.setVisibility(8);
            }
            Runnable runnable2 = this.showLoadingTask;
            if (runnable2 != null) {
                TaskRunner2.removeCallbacks(runnable2);
            }
            CloudDriveLoadingPageView cloudDriveLoadingPageView2 = this.loadingPageView;
            if (cloudDriveLoadingPageView2 != null) {
                cloudDriveLoadingPageView2.setVisibility(8);
            }
        }
        // Runs for every branch, after the overlays are settled.
        isContentRendSuc();
    }

    @Override
    public void onClearPage(ReadController readController) {
        // Only the children are removed; errorPageView and loadingPageView stay in their fields
        // and are added again on the next bind because their parent is then null.
        removeAllViews();
    }

    @Override
    public void onPageTurnEnd(boolean z) {
    }

    @Override
    public void onResume() {
        int i;
        super.onResume();
        ReadErrorPagerView readErrorPagerView = this.errorPageView;
        // A visible error page takes the resume; otherwise the render state is reported, but only
        // when mark info, a host and book info are all present.
        if (readErrorPagerView != null && readErrorPagerView.getVisibility() == 0) {
            this.errorPageView.onResume();
        } else if ((this.errorPageView == null || this.errorPageView.getVisibility() != 0) && this.mMarkInfo != null && this.dalmeRia != null && this.dalmeRia.getBookInfo() != null) {
            ReadDebugReporter.reportRenderImageError(this.presenter.getBookInfo(), this.mMarkInfo, isContentRendFailed(), this.contentRenderErrorCode.get());
            Reader reader = this.reader;
            ReadPageInfo pageInfo = reader != null ? reader.getReadController().getChapterInfo(this.mMarkInfo.getChapterIndex()) : null;
            // Only chapters with known page info and at most two pages are checked further;
            // missing page info or three or more pages ends here.
            if (pageInfo == null || pageInfo.getPageCount() > 2) {
                return;
            }
            if (this.reader == null || this.reader.getReadController().getContentProvider() == null) {
                // Without a content provider or a render context the element count passed on stays
                // 0.
                i = 0;
            } else {
                RenderContext renderContext = this.reader.getReadController().getRenderContext();
                if (renderContext != null) {
                    i = 0;
                    // sum the counts over every page of the chapter
                    for (int i2 = 0; i2 < pageInfo.getPageCount(); i2++) {
                        i += this.reader.getReadController().getContentProvider().getPageElementCount(renderContext, pageInfo.getChapterIndex(), i2);
                    }
                } else {
                    i = 0;
                }
            }
            // The summed count goes to checkChapterState with the book, controller, chapter info
            // and settings, e.g. two pages with 3 and 0 elements pass 3.
            ReadDebugReporter.checkChapterState(this.presenter.getBookInfo(), this.mMarkInfo, pageInfo, this.presenter.getSettings(), i);
        }
    }
}
