/*
 * Queued step that replaces the first imported page. It logs its label, takes the first page from
 * the page list and the first file from the file list, and passes both to the splitter with the
 * shared import context.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

import importer.ImportContext;

import java.io.File;
import java.util.List;

public final class ReplaceFirstPageTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final UploadLogger splitter;
    public final ImportContext splitResult;
    /**
     * Raw lists; elements are cast at use, so a wrong element type fails with ClassCastException
     * inside run.
     */
    public final List pages;
    public final List files;

    public ReplaceFirstPageTask(EditStepPresenter.PresenterHandle presenter, UploadLogger splitter, ImportContext splitResult, List pages, List files) {
        this.presenter = presenter;
        this.splitter = splitter;
        this.splitResult = splitResult;
        this.pages = pages;
        this.files = files;
    }

    @Override
    public final void run() {
        this.presenter.step("替换第一页原图");
        List pages = this.pages;
        // get(0) throws IndexOutOfBoundsException on an empty list. MultiPageEditAction queues
        // this only when pages is non-empty, and files must also hold at least one element.
        Object object = pages.get(0);
        PaperResultPage page = (PaperResultPage)object;
        List files = this.files;
        Object object2 = files.get(0);
        File first = (File)object2;
        this.splitter.replaceFirstPage(this.splitResult, page, first);
    }
}
