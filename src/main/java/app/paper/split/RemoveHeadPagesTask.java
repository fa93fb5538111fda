/*
 * Queued step that logs its label, then asks the splitter to remove head pages from the shared
 * import context, passing 1 as the first argument.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

public final class RemoveHeadPagesTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public RemoveHeadPagesTask(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult) {
        this.presenter = presenter;
        this.splitter = splitter;
        this.splitResult = splitResult;
    }

    @Override
    public final void run() {
        this.presenter.step("删除前2-4页部分分栏页面");
        // MultiPageEditAction queues this only when more than four pages were imported, after the
        // replace step.
        this.splitter.removeHeadPages(1, this.splitResult);
    }
}
