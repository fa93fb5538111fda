/*
 * Wraps a ReadErrorView as a reader page and reports each display of the error page. The
 * constructor adds the error view only when the book has an id, a name and an image URL; otherwise
 * it asks the presenter to refresh its extension view, and this page stays without content.
 * onBindView hands the controller to the inner view and reports if the page is already showing,
 * and onResume reports if that has not happened yet. The errorShown flag links these two paths,
 * and onReuse clears it. setErrorType stores the type sent with each report.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadDebugReporter;

/**
 * 阅读器中的错误展示view。
 */
public class ReadErrorPagerView extends ReadPageView {

    private ReadErrorView errorView;
    private final NovelReadPresenter presenter;

    /**
     * Set by the host page to -1 or -2 and sent unchanged with the display report.
     */
    private int errorType;
    private boolean errorShown = false;

    public ReadErrorPagerView(Context context, Reader reader, @NonNull DalmeRia mediatorReader) {
        super(context, reader);
        presenter = mediatorReader.getPresenter();
        ReadBookInfo bookInfo = presenter == null ? null : presenter.getBookInfo();
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId())
                && !TextUtils.isEmpty(bookInfo.getBookName())
                && !TextUtils.isEmpty(bookInfo.getImageUrl())) {
            if (errorView == null || errorView.getView() == null) {
                errorView = new ReadErrorView(context, mediatorReader.getPresenter());
            }

            View errorContainer = errorView.getView();
            if (errorContainer != null) {
                // The inner view is removed from any current parent first, because addView throws
                // if a view already has a parent.
                if (errorContainer.getParent() != null) {
                    ((ViewGroup) errorContainer.getParent()).removeView(errorContainer);
                }

                addView(errorContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            //错误页面没有必须要的数据
            if (presenter != null) {
                presenter.refreshExtensionView();
            }
        }
    }

    /**
     * 上报错误页展示统计
     */
    public void reportErrorStatistic() {
        // Reports only with a bound mark and book info, and includes the presenter's drawable
        // check for that mark.
        if (mMarkInfo != null && presenter != null && presenter.getBookInfo() != null) {
            boolean isDrawable = presenter.checkPageDrawable(mMarkInfo);
            ReadDebugReporter.reportRetryView(presenter.getBookInfo(), mMarkInfo, isDrawable, errorType);
        }
    }

    @Override
    public int getPageViewHeight() {
        if (getReader() == null) {
            return super.getPageViewHeight();
        }
        ReaderParams renderParams = getReader().getRenderParams();
        // The height rule matches the host page: in scroll turn mode a base height of 0 is
        // replaced by the render page height.
        if (!getReader().isScrollTurnMode() || renderParams == null) {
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
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        if (readController == null) {
            return;
        }
        // errorShown is reset on every bind and set only when the view is visible at bind time.
        // onResume sets it too after reporting, so the error page is reported once per bind.
        errorShown = false;
        if (errorView != null) {
            errorView.bindData(readController);
        }

        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window.
        if (isShown()) {
            reportErrorStatistic();
            errorShown = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports on resume only if the last bind did not already report while visible.
        if (!errorShown) {
            if (isShown()) {
                reportErrorStatistic();
                errorShown = true;
            }
        }
    }

    @Override
    public void onReuse() {
        super.onReuse();
        // 复用场景下，展示的错误信息状态刷新。
        errorShown = false;
    }

    public void setErrorType(int type) {
        this.errorType = type;
    }
}
