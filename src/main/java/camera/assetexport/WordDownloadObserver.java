/*
 * Observer for the Word download event that starts a local export with the DOWNLOAD_WORD result
 * type; the event's Boolean is cast but does not change the call.
 */
package camera.assetexport;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

public final class WordDownloadObserver implements Observer {
    public final ExportHandler handler;

    public WordDownloadObserver(ExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean w = (Boolean) obj;
        ExportHandler exportHandler = this.handler;
        exportHandler.onShareExport(false, true, new Pair(IExportManager.ExportResultType.DOWNLOAD_WORD, IExportManager.ExportType.LOCAL));
    }
}
