package com.alrivik.feature.share.snapshot;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.snapshot.ShareSnapshotCallback;
import appcontext.AppContextHolder;

/**
 * Writes pictures that are about to be shared into the share cache folder and hands back their
 * paths, either at once or, for the callback forms, from a background thread with the result
 * delivered on the main thread (an empty path when writing failed). The boolean of the direct
 * forms picks PNG (true) or JPEG (false).
 */
public final class ShareSnapshot {

    private static final String SHARE_DIR = "share";
    private static final int JPEG_QUALITY = 90;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "share-snapshot");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private ShareSnapshot() {
    }

    private static Context context() {
        return AppContextHolder.getAppContext();
    }

    /** The folder share pictures are written to, ending with a separator. */
    public static String getShareCacheDir() {
        return context().getCacheDir().getAbsolutePath() + File.separator + SHARE_DIR + File.separator;
    }

    /** Makes sure the folder exists. */
    public static boolean prepareDir(@Nullable String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File folder = new File(dir);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Writes the picture into the share cache; returns its path, or null when it could not. */
    @Nullable
    public static String saveBitmap(@Nullable Bitmap bitmap, boolean png) {
        return write(bitmap, png);
    }

    @Nullable
    private static String write(@Nullable Bitmap bitmap, boolean png) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String dir = getShareCacheDir();
        if (!prepareDir(dir)) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            boolean written = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : JPEG_QUALITY, out);
            if (!written) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Writes the picture as PNG in the background and passes its path (empty on failure) to the callback. */
    public static void saveBitmap(@Nullable final Bitmap bitmap, @Nullable final ShareSnapshotCallback callback) {
        EXECUTOR.execute(() -> {
            String path = write(bitmap, true);
            final String result = path != null ? path : "";
            if (callback != null) {
                MAIN.post(() -> callback.onResult(result));
            }
        });
    }

    public static void saveToFile(@Nullable Bitmap bitmap, @Nullable ShareSnapshotCallback callback) {
        saveBitmap(bitmap, callback);
    }

    public static void createSnapshotFile(@Nullable Bitmap bitmap, @Nullable ShareSnapshotCallback callback) {
        saveBitmap(bitmap, callback);
    }

    @Nullable
    public static String saveImage(@Nullable Bitmap bitmap, boolean png) {
        return write(bitmap, png);
    }

    /** The path of the written picture, for use as an icon or image url of a share. */
    @Nullable
    public static String encode(@Nullable Bitmap bitmap, boolean png) {
        return write(bitmap, png);
    }

    @Nullable
    public static String createSnapshot(@Nullable Bitmap bitmap, boolean png) {
        return write(bitmap, png);
    }

    /** Saves the picture into the photo album as a JPEG; returns whether it was saved. */
    public static boolean saveToAlbum(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Context context = context();
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return true;
            }
        } catch (IOException e) {
            // falls through to removing the empty entry
        }
        context.getContentResolver().delete(uri, null, null);
        return false;
    }
}
