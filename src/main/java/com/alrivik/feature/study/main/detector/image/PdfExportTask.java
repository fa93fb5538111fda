/*
 * Copies an existing file into a PDF-named file under the public Documents folder, then reports
 * success or failure through the ExportCallback. DocumentFlutterHandler.exportPdf runs it on a
 * background thread, and the outcome is posted back with ThreadManager.post.
 */
package com.alrivik.feature.study.main.detector.image;

import android.os.Environment;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils;
import app.files.FileUtils2;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.base.system.ScreenUtilHelper;

import appcontext.AppContextHolder;

import java.io.File;

public final class PdfExportTask implements Runnable {

    public final ExportCallback callback;

    public final String fileName;

    public final String sourcePath;

    public PdfExportTask(String fileName, String sourcePath, ExportCallback exportCallback) {
        this.callback = exportCallback;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        ExportCallback exportCallback = this.callback;
        String str = this.fileName;
        String str2 = this.sourcePath;
        // The target folder is the public Documents directory plus a subfolder named by the
        // sk_export_pdf_save_dir_path resource.
        String documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                + "/" + ResourceUtil.getString(R.string.sk_export_pdf_save_dir_path);
        File documentsDirectory = new File(FileUtils2.normalizePath(documentsPath));
        // uniqueFileName is given fileName plus ".pdf", for example "notes.pdf", and the full
        // target path joins the result to the folder.
        String uniqueFileName = PhotoExportUtils.uniqueFileName(documentsDirectory.getAbsolutePath(), str + ".pdf");
        String joinPathWithSeparator = FileUtils2.joinPathWithSeparator(documentsDirectory.getAbsolutePath(), uniqueFileName);
        String[] strArr = new String[1];
        try {
            FileUtils.copyFile(str2, joinPathWithSeparator);
            // The path is stored only after the copy returns, so on any Throwable strArr[0] stays
            // null and z is false.
            strArr[0] = joinPathWithSeparator;
            ScreenUtilHelper.INSTANCE.sendBroadcast(AppContextHolder.getAppContext(), joinPathWithSeparator);
            z = true;
        } catch (Throwable unused) {
            z = false;
        }
        // BackClickListener receives the callback, the success flag and the one-element path
        // array.
        ThreadManager.post(2, new BackClickListener(exportCallback, z, strArr));
    }
}
