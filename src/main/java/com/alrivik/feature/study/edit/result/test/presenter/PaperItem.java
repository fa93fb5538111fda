/*
 * Connects one test scenario to the test page's view model. onClick builds a request from the view
 * model's imported files and import folder, turns loading on, and passes this item to the
 * presenter as its handle. The presenter's step, log, progress and complete calls then become log
 * lines and progress values. Within this class only complete turns loading off again.
 */
package com.alrivik.feature.study.edit.result.test.presenter;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paper.importer.PaperTestViewModel;

/**
 * One scenario in the lists of the paper edit test page. A click runs the scenario on the
 * imported files and reports to the page's log, progress and loading state.
 */
public class PaperItem implements EditStepPresenter.PresenterHandle {
    @NonNull
    private final EditStepPresenter presenter;
    @NonNull
    private final PaperTestViewModel viewModel;

    public PaperItem(@NonNull EditStepPresenter presenter, @NonNull PaperTestViewModel viewModel) {
        this.presenter = presenter;
        this.viewModel = viewModel;
    }

    @NonNull
    public EditStepPresenter getPresenter() {
        return presenter;
    }

    @NonNull
    public EditStepPresenter.PresenterInfo getInfo() {
        return presenter.getInfo();
    }

    /** Runs the scenario on the imported files; its exports go under the import folder. */
    public void onClick() {
        EditStepPresenter.PresenterRequest request = new EditStepPresenter.PresenterRequest();
        List<String> files = new ArrayList<>();
        // A null file list still runs the scenario, with an empty "import_files" list.
        List<File> imported = viewModel.getImportedFiles().getValue();
        if (imported != null) {
            for (File file : imported) {
                files.add(file.getAbsolutePath());
            }
        }
        request.params.put("import_files", files);
        String importDir = viewModel.getImportDir().getValue();
        // Falls back to the case folder when no import folder is set; an import folder of "/a/b"
        // gives "/a/b/export".
        request.params.put("export_dir", (importDir != null ? importDir : viewModel.getCaseDirPath().getValue()) + "/export");
        // postValue works from any thread, so the handle's later calls need not come from the main
        // thread.
        viewModel.getLoading().postValue(true);
        viewModel.log("run " + getInfo().name);
        presenter.execute(request, this);
    }

    public void release() {
        presenter.release();
    }

    @Override
    public void step(String message) {
        viewModel.log("[" + getInfo().id + "] " + message);
    }

    @Override
    public void log(String message) {
        viewModel.log(message);
    }

    @Override
    public void progress(int current, int total, String text, @Nullable EditStepPresenter.PageResult pageResult) {
        viewModel.getProgressPair().postValue(new Pair<>(current, total));
        // For example, text "export" at page 3 of 10 shows "export 3/10".
        viewModel.getProgressText().postValue(text + " " + current + "/" + total);
        // Only failed pages are logged; successful ones show up only in the counts.
        if (pageResult != null && !pageResult.success) {
            viewModel.log("page " + pageResult.index + " failed: " + pageResult.path);
        }
    }

    @Override
    public void complete(boolean success, String message) {
        // A null message leaves just "[id] success" or "[id] fail".
        viewModel.log("[" + getInfo().id + "] " + (success ? "success" : "fail") + (message != null ? ": " + message : ""));
        viewModel.getLoading().postValue(false);
    }
}
