/*
 * Wraps a WebNovelReadErrorView as a reader page and reports when that error page is seen. The
 * constructor builds the error view only when the presenter has book info; otherwise it asks the
 * presenter to refresh its extension view and leaves the page empty. Each bind passes the
 * controller to the error view and reports exposure at most once per bind, either at once if the
 * page is shown or on the next resume. onReuse clears the flag so that a reused page reports
 * again.
 */
package com.uc.application.novel.readerbusiness.ui.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadDebugReporter;

import reader.business.ReaderBusinessController;

public class WebNovelReadErrorPagerView extends ReadPageView {
    private final NovelReadPresenter presenter;
    private WebNovelReadErrorView errorView;

    /**
     * True once exposure was reported for the current bind; onBindView and onReuse reset it.
     */
    private boolean exposed = false;
    /**
     * Error code set by the caller through setErrorType and passed on in the exposure report; it
     * is 0 until set.
     */
    private int errorType;

    public WebNovelReadErrorPagerView(Context context, ReaderBusinessController readerBusinessController, Reader reader, @NonNull DalmeRia dalmeRia) {
        super(context, reader);
        this.presenter = dalmeRia.getPresenter();
        if ((presenter == null ? null : presenter.getBookInfo()) == null) {
            if (presenter != null) {
                presenter.refreshExtensionView();
                return;
            }
            return;
        }
        if (errorView == null || errorView.getView() == null) {
            errorView = new WebNovelReadErrorView(context, readerBusinessController, dalmeRia.getPresenter());
        }
        View errorViewRoot = errorView.getView();
        if (errorViewRoot != null) {
            // An Android view can have only one parent, so the error view is detached from any
            // previous parent before it is added here.
            if (errorViewRoot.getParent() != null) {
                ((ViewGroup) errorViewRoot.getParent()).removeView(errorViewRoot);
            }
            // The error view fills the page in both directions.
            addView(errorViewRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sends the report only when mark info, a presenter and book info are all present, and
     * includes whether the presenter finds the page drawable for that mark.
     */
    public void reportExposure() {
        if (mMarkInfo != null && presenter != null && presenter.getBookInfo() != null) {
            boolean pageDrawable = presenter.checkPageDrawable(mMarkInfo);
            ReadDebugReporter.reportRetryView(presenter.getBookInfo(), mMarkInfo,
                    pageDrawable, errorType);
        }
    }

    @Override
    public int getPageViewHeight() {
        if (reader == null) {
            return super.getPageViewHeight();
        }
        ReaderParams readerParams = reader.getRenderParams();
        if (!reader.isScrollTurnMode() || readerParams == null) {
            return super.getPageViewHeight();
        }
        int height = super.getPageViewHeight();
        if (height == 0) {
            height = readerParams.getPageHeight();
        }
        return height;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        // A null controller leaves both the exposure flag and the error view's controller as they
        // were.
        if (readController == null) {
            return;
        }
        exposed = false;
        if (errorView != null) {
            errorView.bindController(readController);
        }
        if (isShown()) {
            reportExposure();
            exposed = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!exposed && isShown()) {
            reportExposure();
            exposed = true;
        }
    }

    @Override
    public void onReuse() {
        super.onReuse();
        exposed = false;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
