/*
 * Wraps the split start as a Runnable: run logs the start-of-column-split message through the
 * presenter handle, then asks the upload pipeline to split the files in the held import context.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

/**
 * @description: 开始分栏
 */
public final class SplitStartRunnable implements Runnable {
    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger pipeline;
    public final ImportContext files;

    public SplitStartRunnable(final EditStepPresenter.PresenterHandle presenter, final UploadLogger pipeline, final ImportContext files) {
        this.presenter = presenter;
        this.pipeline = pipeline;
        this.files = files;
    }

    @Override
    public final void run() {
        presenter.log("开始分栏");
        pipeline.startSplit(files);
    }
}
