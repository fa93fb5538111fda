/*
 * Queued step that logs the split-start label, marks the result config as needing a save, then
 * asks the splitter to start splitting the pages in the shared import context.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

public final class StartSplitWithDomainTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final EditResultConfig domain;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public StartSplitWithDomainTask(EditStepPresenter.PresenterHandle presenter, EditResultConfig domain, UploadLogger splitter, ImportContext splitResult) {
        this.presenter = presenter;
        this.domain = domain;
        this.splitter = splitter;
        this.splitResult = splitResult;
    }

    @Override
    public final void run() {
        this.presenter.step("开始分栏");
        // Set before startSplit, so the config is marked as needing a save even when the split
        // call throws.
        this.domain.setSaveNeeded(true);
        this.splitter.startSplit(this.splitResult);
    }
}
