/*
 * Imports one more batch of files into an existing split session as a single queued step. It
 * reports a step label that includes the batch size and marks the config as needing a save. It
 * then hands the files and the shared import context to the splitter and appends the returned
 * pages to the caller's list.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

import java.util.List;

public final class AddMorePagesTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    /**
     * Raw list of the files to import in this batch; its size goes into the step label.
     */
    public final List newFiles;
    public final EditResultConfig domain;
    public final List pages;
    public final UploadLogger splitter;
    public final ImportContext splitResult;

    public AddMorePagesTask(EditStepPresenter.PresenterHandle presenter, List newFiles, EditResultConfig domain, List pages, UploadLogger splitter, ImportContext splitResult) {
        this.presenter = presenter;
        this.newFiles = newFiles;
        this.domain = domain;
        this.pages = pages;
        this.splitter = splitter;
        this.splitResult = splitResult;
    }

    @Override
    public final void run() {
        List files = this.newFiles;
        // With three files the label is the fixed prefix, then 3, then the fixed suffix, so the
        // log shows how many images this batch added.
        String tag = "继续添加" + files.size() + "张图";
        this.presenter.step(tag);
        this.domain.setSaveNeeded(true);
        List<PaperResultPage> resultPages = this.splitter.importFiles(files, this.splitResult);
        // The pages list belongs to the caller and is changed in place, so any step that reads it
        // later sees these pages after the earlier ones.
        this.pages.addAll(resultPages);
    }
}
