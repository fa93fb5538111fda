/*
 * Starts a JPEG export by asking the owner to prepare it, handing over a JpegSaveRunnable as the
 * step that then exports the JPEG result.
 */
package dordabex;

import com.alrivik.feature.study.main.export.IExportManager;

public final class JpegExportRunnable implements Runnable {
    public final ExportConstants owner;

    public JpegExportRunnable(ExportConstants owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.prepareExport(IExportManager.ExportResultType.JPEG, new JpegSaveRunnable(this.owner));
    }
}
