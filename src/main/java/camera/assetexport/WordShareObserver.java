/*
 * Observer for the Word share event that starts a local export with the SHARE_WORD result type;
 * the event's Boolean is cast but does not change the call.
 */
package camera.assetexport;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

public final class WordShareObserver implements Observer {
    public final ExportHandler handler;

    public WordShareObserver(ExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean w = (Boolean) obj;
        ExportHandler exportHandler = this.handler;
        exportHandler.onShareExport(false, true, new Pair(IExportManager.ExportResultType.SHARE_WORD, IExportManager.ExportType.LOCAL));
    }
}
