/*
 * When run, asks the owner to export its result as JPEG; JpegExportRunnable supplies it as the
 * follow-up step to prepareExport.
 */
package dordabex;

import com.alrivik.feature.study.main.export.IExportManager;

public final class JpegSaveRunnable implements Runnable {
    public final ExportConstants owner;

    public JpegSaveRunnable(ExportConstants owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.exportResult(IExportManager.ExportResultType.JPEG);
    }
}
