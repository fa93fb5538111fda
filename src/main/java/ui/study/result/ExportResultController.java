/*
 * Adds result-page statistics to the photo export handler. Each overridden hook first runs the
 * parent behaviour, then reports the matching event through VisualResultStat using the capture
 * parameters given at construction.
 */
package ui.study.result;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;

import app.export.photo.PhotoExportHandler;

public class ExportResultController extends PhotoExportHandler {
    private CaptureTaskParams resultData;

    public ExportResultController(String windowName, @NonNull CaptureTaskParams params) {
        super(windowName);
        this.resultData = params;
    }

    @Override
    public void onResultButtonClick() {
        super.onResultButtonClick();
        VisualResultStat.statViewButtonClick(resultData);
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> resultInfo) {
        super.onShareSelected(resultInfo);
        // A null selection still reaches the parent handler but records no statistic; otherwise
        // only the result type, the pair's first element, is reported.
        if (resultInfo != null) {
            final IExportManager.ExportResultType exportResultType = resultInfo.first;
            VisualResultStat.statShareBarClick(resultData, exportResultType);
        }
    }

    @Override
    protected void showShareDialog() {
        super.showShareDialog();
        VisualResultStat.statExportPanelShow(resultData);
    }
}
