/*
 * Queued step that logs the start of a continue-add phase. It then asks the splitter to continue
 * adding pages into the shared import context, passing the caller's page list through as given.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

import java.util.List;

public final class ContinueAddTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;
    public final List pages;

    public ContinueAddTask(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult, List pages) {
        this.presenter = presenter;
        this.splitter = splitter;
        this.splitResult = splitResult;
        this.pages = pages;
    }

    @Override
    public final void run() {
        // The label is reported before the splitter call, so the log shows this step even when
        // continueAdd throws.
        this.presenter.step("继续添加分栏开始");
        this.splitter.continueAdd(this.splitResult, this.pages);
    }
}
