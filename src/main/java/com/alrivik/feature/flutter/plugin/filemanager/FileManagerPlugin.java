/*
 * Checks a thumbnail request on the caller's thread, builds the thumbnail on the background
 * thread, then posts the answer to the UI thread. The only shared state is the lazily made
 * singleton and the cache folder. Only makeThumbnail touches files and the media retriever.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import appcontext.AppContextHolder;

/**
 * The native side of the file manager: makes thumbnails of local videos. A thumbnail is a frame of
 * the video scaled to fit the asked size, kept as a JPEG in the app's cache and reused for the same
 * file and size. The result comes back on the main thread.
 */
public class FileManagerPlugin {

    /** Answers a thumbnail request: the thumbnail's path, or null and why. */
    public interface ThumbnailCallback {
        void onResult(String filePath, String errorMsg);
    }

    private static final String THUMBNAIL_DIR = "file_manager_thumbnails";

    private static volatile FileManagerPlugin sInstance;

    public static FileManagerPlugin getInstance() {
        if (sInstance == null) {
            synchronized (FileManagerPlugin.class) {
                if (sInstance == null) {
                    sInstance = new FileManagerPlugin();
                }
            }
        }
        return sInstance;
    }

    private FileManagerPlugin() {
    }

    public void loadThumbnail(String path, int width, int height, ThumbnailCallback callback) {
        // With no callback there is no one to answer, so no work is done.
        if (callback == null) {
            return;
        }
        // This early answer comes directly on the caller's thread, not posted to the UI thread
        // like the others.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            callback.onResult(null, "file not found");
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            String result = null;
            String error = null;
            try {
                result = makeThumbnail(path, width, height);
            } catch (Throwable t) {
                error = String.valueOf(t.getMessage());
            }
            // makeThumbnail returns null without throwing when there is no context, the folder
            // can't be made or no frame is found; all three report "no frame".
            if (result == null && error == null) {
                error = "no frame";
            }
            final String filePath = result;
            final String errorMsg = error;
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onResult(filePath, errorMsg));
        });
    }

    private static String makeThumbnail(String path, int width, int height) throws Exception {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        File source = new File(path);
        File dir = new File(context.getCacheDir(), THUMBNAIL_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name holds the hex hash of the path, the file's modification time and the asked
        // size, e.g. "<hash>_<mtime>_320x240.jpg", so a changed file or another size gets a new
        // entry.
        String name = Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.lastModified()
                + "_" + width + "x" + height + ".jpg";
        File target = new File(dir, name);
        // An empty file left by a failed write is not reused; it is written again.
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The retriever is released even when setDataSource or getFrameAtTime throws.
        try {
            retriever.setDataSource(source.getAbsolutePath());
            frame = retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
        if (frame == null) {
            return null;
        }
        Bitmap scaled = frame;
        // Scaling only shrinks, keeping the aspect ratio, and only when both bounds are positive.
        // Example: a 1920x1080 frame asked at 320x320 gives scale min(0.1667, 0.2963), so 320x180.
        if (width > 0 && height > 0 && (frame.getWidth() > width || frame.getHeight() > height)) {
            float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
            scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            // The scaled copy is recycled only when it is a separate bitmap, then the frame; this
            // runs even if compress or the stream fails.
            if (scaled != frame) {
                scaled.recycle();
            }
            frame.recycle();
        }
        return target.getAbsolutePath();
    }
}
