/*
 * Queued step that logs the split-start label and asks the splitter to start splitting the shared
 * import context. SplitPagesAction posts it with a 2000 ms delay after importing.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

public final class StartSplitTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public StartSplitTask(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult) {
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
