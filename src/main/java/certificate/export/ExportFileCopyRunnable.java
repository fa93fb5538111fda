/*
 * Copies exported asset files into the photo save folder in the background, then posts the outcome
 * through ThreadManager. Each copied file gets a unique name built from the holder's name and is
 * announced with a broadcast, and its target path is collected. The collected paths, an overall
 * success flag and the local-copy flag are then passed to CertPhotoExporter.handleExportResult
 * together with the callback.
 */
package certificate.export;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import appcontext.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExportFileCopyRunnable implements Runnable {

    public final CertPhotoExporter exporter;

    public final List assets;

    public final CertificateHolder params;

    public final boolean useLocalCopy;

    public final ExportCallback callback;

    public ExportFileCopyRunnable(CertPhotoExporter certPhotoExporter, List list, CertificateHolder certificateHolder, boolean useLocalCopy, ExportCallback exportCallback) {
        this.exporter = certPhotoExporter;
        this.assets = list;
        this.params = certificateHolder;
        this.useLocalCopy = useLocalCopy;
        this.callback = exportCallback;
    }

    @Override
    public final void run() {
        CertPhotoExporter exporter = this.exporter;
        exporter.getClass();
        ArrayList paths = new ArrayList();
        boolean success = true;
        int i = 0;
        while (true) {
            List assets = this.assets;
            if (i >= assets.size()) {
                break;
            }
            // The asset at index 0 is skipped and only later assets are copied, so an empty or
            // one-item list copies nothing and still reports success.
            if (i != 0) {
                String local = ((AssetModel) assets.get(i)).getLocalUrl();
                // An asset whose local file does not exist is skipped without clearing the success
                // flag.
                if (FileUtils2.isPathExists(local)) {
                    // The base name is the part of the holder name before the first hyphen: for
                    // example "A-B" gives "A", which becomes "A.jpg" before uniqueFileName is
                    // applied against the folder path.
                    String split = this.params.getName().split("-")[0];
                    File saveFolder = PhotoExportUtils.getSaveFolder();
                    String uniqueName = PhotoExportUtils.uniqueFileName(saveFolder.getAbsolutePath(), split + ".jpg");
                    String targetPath = FileUtils2.joinPathWithSeparator(saveFolder.getAbsolutePath(), uniqueName);
                    try {
                        FileUtils2.copyFile(new File(local), new File(targetPath));
                        paths.add(targetPath);
                        DeviceInfo3.ScreenUtilHelper.sendBroadcast(AppContextHolder.getContext(), targetPath);
                    } catch (Exception e) {
                        // A failed copy marks the whole export as failed, but the loop continues
                        // with the remaining assets; the failed path is not added.
                        success = false;
                    }
                }
            }
            i++;
        }
        boolean useLocal = this.useLocalCopy;
        ExportCallback exportCallback = this.callback;
        // Copied into effectively final locals so the lambda can capture them.
        boolean finalSuccess = success;
        List finalPaths = paths;
        ThreadManager.post(2, () -> CertPhotoExporter.handleExportResult(exporter, finalSuccess, useLocal, exportCallback, finalPaths));
    }
}
