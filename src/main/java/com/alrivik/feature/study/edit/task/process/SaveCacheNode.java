/*
 * Reads a bitmap from the input through ImageInputs, writes it as a JPEG file with a random name
 * under the cache directory's "image_cache" folder, and outputs an entry that holds both the
 * file's absolute path and that bitmap. A missing or recycled bitmap, or a failure to make the
 * folder or write the file, sets an error code and reports failure with a null output.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.ImageCacheStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import appcontext.AppContextHolder;

/**
 * Writes the image of its input to a JPEG in the app's image cache folder and outputs an image
 * cache entry with the file and the bitmap, for the nodes that store or upload it.
 */
public class SaveCacheNode<Input, Global> extends IProcessNode<Input, ImageCacheStore.ImageCacheEntry, Global> {
    /**
     * Quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 92;

    public SaveCacheNode() {
        this("save_cache");
    }

    public SaveCacheNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Input input,
                                @NonNull ResultCallback<ImageCacheStore.ImageCacheEntry, Global> callback) {
        Bitmap bitmap = ImageInputs.toBitmap(input);
        // A recycled bitmap cannot be compressed, so it fails the same way as a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            setErrorMessage("no_image", "nothing to save");
            callback.onResult(false, context, null);
            return;
        }
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "image_cache");
        // A random UUID name keeps repeated saves into the shared folder from overwriting each
        // other.
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try {
            // The isDirectory check comes first because mkdirs returns false when the folder
            // already exists.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Try-with-resources closes the stream before the entry is built, whether or not
            // writing succeeds.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
        } catch (IOException e) {
            setErrorMessage("write_error", String.valueOf(e.getMessage()));
            callback.onResult(false, context, null);
            return;
        }
        ImageCacheStore.ImageCacheEntry entry = new ImageCacheStore.ImageCacheEntry();
        entry.setFilePath(file.getAbsolutePath());
        entry.setBitmap(bitmap);
        callback.onResult(true, context, entry);
    }
}
