/*
 * Adapts export events for the multi-page edit scenario: each progress event and the final result
 * go straight to the presenter handle, one call for one call.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import app.exportflow.ExportCallbacks;

public class MultiPageCallback implements ExportCallbacks.ProgressListener {

    final EditStepPresenter.PresenterHandle presenter;

    MultiPageCallback(MultiPageEditAction action, EditStepPresenter.PresenterHandle handle) {
        this.presenter = handle;
    }

    @Override
    public void onProgress(int pageIndex, int totalSize, String path, EditStepPresenter.PageResult file) {
        // Arguments are passed in the same order; file may carry a per-page result from the
        // export.
        this.presenter.progress(pageIndex, totalSize, path, file);
    }

    @Override
    public void onFinish(boolean success, String failMsg) {
        this.presenter.complete(success, failMsg);
    }
}
