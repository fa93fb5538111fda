package com.alrivik.feature.cameraasset.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.alrivik.brivanix.utils.TempImageSaver;

/**
 * Runs one batch export of asset pictures: each picture is copied into the export folder (so the
 * cached originals stay untouched), the loading view shows the progress, and once every expected
 * picture is in, the loading view closes and the callback gets the exported files in order.
 */
public class BatchExportAssetHandler {

    /** One asset of a batch: what to export and the file name to export it under. */
    public static class AssetItem {
        public ShareExportParam mShareExportData;
        public String mFileName;

        public AssetItem(ShareExportParam shareExportData, String fileName) {
            this.mShareExportData = shareExportData;
            this.mFileName = fileName;
        }
    }

    public CameraLoadingView loadingView;
    private final int expectedCount;
    private final ValueCallback<List<String>> onFinished;
    private final List<String> exported = new ArrayList<>();
    private int handledCount;
    private final File exportDir;

    public BatchExportAssetHandler(CameraLoadingView loadingView, int expectedCount,
                                   ValueCallback<List<String>> onFinished) {
        this.loadingView = loadingView;
        this.expectedCount = expectedCount;
        this.onFinished = onFinished;
        this.exportDir = new File(TempImageSaver.getInstance("camera_asset").getSaveDir(), "batch_export");
    }

    /**
     * The copy of a picture in the export folder, made on first use; null when the picture is not
     * a readable file. Without a handler the path itself is used.
     */
    public static String preparePath(BatchExportAssetHandler handler, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        if (handler == null) {
            return source.getAbsolutePath();
        }
        File dir = handler.exportDir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return source.getAbsolutePath();
        }
        File target = new File(dir, Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.getName());
        if (target.isFile() && target.length() == source.length()) {
            return target.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return source.getAbsolutePath();
        }
    }

    /**
     * Adds an exported picture after the delay (ms). When the batch is complete, the loading view
     * closes and the callback runs on the main thread.
     */
    public static void startExport(BatchExportAssetHandler handler, String picPath, long delayMillis) {
        if (handler == null) {
            return;
        }
        Runnable add = () -> handler.onPictureExported(picPath);
        if (delayMillis > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_WORK, add, delayMillis);
        } else {
            add.run();
        }
    }

    private void onPictureExported(String picPath) {
        List<String> result = null;
        synchronized (exported) {
            String prepared = preparePath(this, picPath);
            handledCount++;
            if (prepared != null) {
                exported.add(prepared);
            }
            if (handledCount >= expectedCount) {
                result = new ArrayList<>(exported);
            }
        }
        if (result != null) {
            final List<String> files = result;
            ThreadManager.post(ThreadManager.THREAD_UI, new BatchExportDismissRunnable(this));
            if (onFinished != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> onFinished.onReceiveValue(files));
            }
        }
    }
}
