/*
 * Resolves the absolute path for a PDF built from a PicturesPDFRequest. It picks the save
 * directory, creates it, settles on a file name that ends in .pdf and joins the two through
 * RxDownloadHelper.getFile.
 */
package app.bridge;

import android.text.TextUtils;

import app.files.FileUtils2;
import hostapi.PdfHelper;

import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.shareexport.ExportDirProvider;

import java.io.File;

public class PdfSavePathResolver implements PdfHelper {
    public String buildPdfSavePath(PicturesPDFRequest request) {
        String path = request.getSaveDir();

        if (TextUtils.isEmpty(request.getSaveDir())) {
            // 拿到默认的保存地址
            path = ExportDirProvider.getDefaultDir();
        }

        FileUtils2.makeDirs(path);

        String fileTitle = request.getSaveFileTitle();
        if (TextUtils.isEmpty(fileTitle)) {
            // The timestamp keeps default names apart, e.g. millis 123 gives acme_123.pdf.
            fileTitle = "acme_" + System.currentTimeMillis() + ".pdf";
        }
        // The check is case-sensitive, so "notes.PDF" becomes "notes.PDF.pdf".
        if (!fileTitle.endsWith(".pdf")) {
            fileTitle += ".pdf";
        }
        File pdf = RxDownloadHelper.getFile(path, fileTitle);
        return pdf.getAbsolutePath();
    }
}
