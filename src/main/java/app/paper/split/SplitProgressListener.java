/*
 * Reports each page-size update during a split to the presenter as progress with a fixed label and
 * no page result; the count of new pages is not forwarded.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import study.split.core.PageSizeListener;

public final class SplitProgressListener implements PageSizeListener {

    public final EditStepPresenter.PresenterHandle presenter;

    public SplitProgressListener(EditStepPresenter.PresenterHandle presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPageSize(int pageIndex, int numNew, int totalSize) {
        this.presenter.progress(pageIndex, totalSize, "分栏中", null);
    }
}
