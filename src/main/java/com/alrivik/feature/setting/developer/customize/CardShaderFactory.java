/*
 * Reads the folder and quality settings on the calling thread, then decodes and re-encodes the
 * images on a worker thread and posts the count back to the UI thread for a toast. compressAll
 * writes each decoded bitmap as <base name>.jpg in the subfolder and recycles it afterwards.
 */
package com.alrivik.feature.setting.developer.customize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.alrivik.model.SettingFlags;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import devapi.DebugAction;

/**
 * Developer action "batch compress images": re-encodes every jpg/jpeg/png of the developer image
 * folder (the one the OSS upload dialog uses) as JPEG at the developer photo quality, into its
 * "compress" subfolder, off the main thread, and toasts how many were written.
 */
public final class CardShaderFactory implements DebugAction {

    @Override
    public void execute() {
        // The default folder applies when the setting was never written.
        final String dirPath = SettingFlags.getString("camera_dev_oss_upload_dir", "/sdcard/ossupload");
        // JPEG quality 0 to 100; the default 88 applies when unset.
        final int quality = SettingFlags.getInt("camera_dev_test_save_photo_quality", 88);
        // Decoding and writing files are kept off the caller's thread; the toast is posted to
        // THREAD_UI because this lambda runs on a worker.
        ThreadManager.execute(() -> {
            int count = compressAll(new File(dirPath), quality);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> ToastManager.getInstance()
                    .showToast("compressed " + count + " -> " + dirPath + "/compress", Toast.LENGTH_SHORT));
        });
    }

    private static int compressAll(File dir, int quality) {
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a readable directory; the toast then reports
        // 0.
        if (files == null) {
            return 0;
        }
        File outDir = new File(dir, "compress");
        // If the subfolder neither exists nor can be made, nothing is written and 0 is reported.
        if (!outDir.exists() && !outDir.mkdirs()) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            String name = file.getName();
            // The suffix test is case-sensitive, so "a.JPG" is skipped; the "compress" subfolder
            // itself fails isFile and is skipped.
            if (!file.isFile() || !(name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("png"))) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A file that does not decode as an image is skipped and not counted.
            if (bitmap == null) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            // "a.png" becomes "a.jpg", so "a.jpg" and "a.png" share one output and the later one
            // overwrites it; dot > 0 keeps ".png" whole as ".png.jpg".
            File out = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                // Only a write that compress reports as done is counted; a thrown exception is
                // swallowed and the file is not counted.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                    count++;
                }
            } catch (Exception ignore) {
            } finally {
                // Frees each bitmap's pixels even when the write fails, so memory does not grow
                // across a large folder.
                bitmap.recycle();
            }
        }
        return count;
    }
}
