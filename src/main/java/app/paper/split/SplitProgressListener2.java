/*
 * Forwards each page-size change from the split store to the presenter as progress: major is the
 * current value, newSize the total, with the splitting label; oldSize is unused.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import study.split.core.PageSizeListener;

/**
 * @description: 汇报分割进度
 */
public final class SplitProgressListener2 implements PageSizeListener {
    public final EditStepPresenter.PresenterHandle presenter;

    public SplitProgressListener2(final EditStepPresenter.PresenterHandle presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPageSize(int major, int oldSize, int newSize) {
        presenter.progress(major, newSize, "分栏中", null);
    }
}
