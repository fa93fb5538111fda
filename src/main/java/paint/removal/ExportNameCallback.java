/*
 * Reports how the export of a paint removal's result ended. On success, the first exported path
 * goes with the presenter's window config and view model into the remove-result stat, run through
 * ThreadManager.execute. On error, a toast is shown. The start, upload-progress, upload-result and
 * result callbacks do nothing.
 */
package paint.removal;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import paint.OpenWindowParams;
import paintstat.PaintStatHelper;

/**
 * Hears the export of a paint removal's result that was started under the given file name: a
 * finished export is recorded with its first file, a failed one is told with a toast.
 */
public class ExportNameCallback implements ExportCallback {

    private final PaintRemovePresenter presenter;
    private final String fileName;

    /**
     * Package-private, so only code in paint.removal creates it; the file name is only read back
     * through getFileName.
     */
    ExportNameCallback(PaintRemovePresenter presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    @Override
    public void onUploadResult(FileUploadRecord record, int code, String message) {
    }

    @Override
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    @Override
    public void onSuccess(String[] files, ResultListener listener) {
        // A null or empty file list still records the stat, with a null path that the stat leaves
        // out; only the first of several files is named.
        final String path = files != null && files.length > 0 ? files[0] : null;
        // The config is fetched before the task is handed on; its session id, entry and source are
        // read inside the task when it runs.
        final OpenWindowParams config = PaintRemovePresenter.getConfig(presenter);
        // The source lookup defaults to null, and PaintStatHelper drops null values, so a missing
        // source adds no key.
        ThreadManager.execute(() -> PaintStatHelper.statRemoveResult(config, config.getSessionId(), path,
                config.getEntry(), config.get(cameraparams.ConfigKeys.source, null),
                PaintRemovePresenter.getViewModel(presenter)));
    }

    @Override
    public void onError(int code, String message) {
        // Only a fixed resource text is shown; the error code and message are not passed on.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaintExportHelper_5ca26598), 0);
    }
}
