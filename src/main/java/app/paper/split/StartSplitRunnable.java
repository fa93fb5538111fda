/*
 * Queued step that logs the split-start label and then asks the splitter to start splitting the
 * pages held in the shared import context; the label is always reported before the split begins.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

public final class StartSplitRunnable implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public StartSplitRunnable(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult) {
        this.presenter = presenter;
        this.splitter = splitter;
        this.splitResult = splitResult;
    }

    @Override
    public final void run() {
        this.presenter.step("开始分栏");
        this.splitter.startSplit(this.splitResult);
    }
}
