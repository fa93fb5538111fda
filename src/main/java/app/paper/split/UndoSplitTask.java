/*
 * Queued step that logs the undo label and asks the splitter to undo the split on the shared
 * import context. MultiPageEditAction queues it after the edit steps and before the export.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

public final class UndoSplitTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public UndoSplitTask(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult) {
        this.presenter = presenter;
        this.splitter = splitter;
        this.splitResult = splitResult;
    }

    @Override
    public final void run() {
        this.presenter.step("撤销分栏");
        this.splitter.undoSplit(this.splitResult);
    }
}
