/*
 * Turns import-manager callbacks into view model updates. Each progress event posts the index and
 * total, both as a pair and as "i/count" text. The final result posts the file list and logs
 * success or failure with the file count. It then passes true to the wrapped callback so the
 * caller can end its importing state.
 */
package paper.importer;

import android.util.Pair;
import android.webkit.ValueCallback;

import app.exportflow.ExportResult;
import importer.ImportManager;

public class ImportCallback implements ImportManager.ImportCallback {

    final PaperTestViewModel viewModel;
    final ValueCallback callback;

    ImportCallback(final PaperTestViewModel viewModel, final ValueCallback callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void onImportResult(final ExportResult result) {
        viewModel.getImportedFiles().postValue(result.files);
        if (result.success) {
            viewModel.appendLog("process import dir success count=" + result.files.size());
        } else {
            viewModel.appendLog("process import dir fail count=" + result.files.size());
        }
        callback.onReceiveValue(true);
    }

    @Override
    public void onProgress(final int i, final int count, final Object e) {
        viewModel.getProgressPair().postValue(new Pair<>(i, count));
        viewModel.getProgressText().postValue(i + "/" + count);
    }
}
