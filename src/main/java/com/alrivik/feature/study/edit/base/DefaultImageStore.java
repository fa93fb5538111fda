/*
 * File-backed ImageStore. Each source resolves to its own path, or, when that path is empty, to a
 * cache path derived from its id. Loading and fetching both run a LoadBitmapTask on ThreadManager,
 * which reports to the given callback. Saving writes compressed bytes to a new temp file, and
 * releasing and recycling both recycle the bitmap directly. Callers must not draw a bitmap after
 * handing it back.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preview.ImageSource;
import preview.LoadBitmapTask;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.files.FileUtils2;
import webcache.BitmapCompressor;

public class DefaultImageStore implements ImageStore {

    @Override
    @Nullable
    public int[] getSize(@NonNull ImageSource source) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (int[]) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, source});
        }
        // Same fallback as the load methods: an empty or null path means the file is looked up in
        // the cache by source id.
        String filePath = source.getPath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = CyleRioHelper.getCacheFilePath(source.getId());
        }
        return ImageSizeUtils.getImageSize(filePath);
    }

    @Override
    public boolean loadBitmapAsync(@NonNull ImageSource source, @NonNull BitmapCache.LoadCallback callback) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, source, callback});
        }
        String filePath = source.getPath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = CyleRioHelper.getCacheFilePath(source.getId());
        }
        // The load runs off the calling thread, and the result arrives only through the callback.
        ThreadManager.execute(new LoadBitmapTask(filePath, callback));
        // Returns false in every case on this path, whether or not the task later succeeds.
        return false;
    }

    @Override
    public void releaseBitmap(ImageSource source, Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, source, bitmap});
            return;
        }
        // A null bitmap is accepted and ignored, so callers may release a failed load unchanged.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void fetchBitmap(@NonNull ImageSource source, @NonNull BitmapCache.LoadCallback callback) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, source, callback});
            return;
        }
        // Uses the same path resolution and task as loadBitmapAsync, only without a return value.
        String filePath = source.getPath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = CyleRioHelper.getCacheFilePath(source.getId());
        }
        ThreadManager.execute(new LoadBitmapTask(filePath, callback));
    }

    @Override
    @Nullable
    public String saveToFile(@NonNull ImageSource source, Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this, source, bitmap});
        }
        try {
            // Each save gets a new temp path with the "jpeg" extension under the "common" group.
            String path = TempImageSaver.forBiz("common").newPath("jpeg");
            byte[] compressedBytes = BitmapCompressor.compress(bitmap, 0.8F, false);
            FileUtils2.writeBytes(new File(path), compressedBytes, false);
            // The path is returned only if the file exists after the write; any exception along
            // the way also yields null.
            if (FileUtils2.isPathExists(path)) {
                return path;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void recycleBitmap(@NonNull ImageSource source, Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, source, bitmap});
            return;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Hook checked with a string key at the start of each method; when supported, its dispatch
     * result replaces the local behaviour.
     */
    private static transient ISurgeon $surgeonFlag;
}
