package com.alrivik.feature.study.edit.task.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.image.request.ImageLoader;
import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;
import appcontext.AppContextHolder;

/**
 * Uploads the chain's image and outputs its URL. The input may be a file path, an image source,
 * a cache entry with a file or a bitmap, or a bitmap holder; a bitmap is first written to a JPEG
 * in the app's cache folder. A failed upload is tried again up to the retry count.
 */
public class UploadNode<Input, Global> extends IProcessNode<Input, String, Global> {
    public static final String DEFAULT_NAME = "upload";
    private static final int JPEG_QUALITY = 90;

    @Nullable
    private Context context;
    private int retryTimes;
    private boolean enable = true;
    @Nullable
    private ValueCallback<String> uploadCallback;
    private final Set<String> writtenFiles = Collections.synchronizedSet(new HashSet<>());

    public UploadNode() {
        this(DEFAULT_NAME);
    }

    public UploadNode(String name) {
        super(name);
    }

    /** The context whose cache folder holds bitmaps written for the upload. */
    public UploadNode<Input, Global> append(@Nullable Context context) {
        this.context = context;
        return this;
    }

    /** Extra tries after a failed upload. */
    public UploadNode<Input, Global> retryTimes(int times) {
        this.retryTimes = Math.max(0, times);
        return this;
    }

    /** Told the URL after a successful upload. */
    public UploadNode<Input, Global> callback(@Nullable ValueCallback<String> callback) {
        this.uploadCallback = callback;
        return this;
    }

    /** A disabled node uploads nothing and passes a URL input on unchanged. */
    public UploadNode<Input, Global> setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public UploadNode<Input, Global> build() {
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeContext, Input input,
                                @NonNull ResultCallback<String, Global> callback) {
        if (!enable) {
            callback.onResult(true, nodeContext, input instanceof String ? (String) input : null);
            return;
        }
        String path;
        try {
            path = localPath(input);
        } catch (IOException e) {
            setErrorMessage("write_error", String.valueOf(e.getMessage()));
            callback.onResult(false, nodeContext, null);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            setErrorMessage("no_file", "nothing to upload");
            callback.onResult(false, nodeContext, null);
            return;
        }
        upload(path, retryTimes, nodeContext, callback);
    }

    private void upload(String path, int triesLeft, NodeContext<Global> nodeContext, ResultCallback<String, Global> callback) {
        ImageLoader.upload(path, null, ThreadManager.getBackgroundExecutor(), new File(path).getName()).subscribe(url -> {
            if (!TextUtils.isEmpty(url)) {
                discardWritten(path);
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(url);
                }
                callback.onResult(true, nodeContext, url);
            } else if (triesLeft > 0) {
                upload(path, triesLeft - 1, nodeContext, callback);
            } else {
                discardWritten(path);
                setErrorMessage("empty_url", "upload returned no url");
                callback.onResult(false, nodeContext, null);
            }
        }, error -> {
            if (triesLeft > 0) {
                upload(path, triesLeft - 1, nodeContext, callback);
            } else {
                discardWritten(path);
                setErrorMessage("upload_error", String.valueOf(error.getMessage()));
                callback.onResult(false, nodeContext, null);
            }
        });
    }

    private void discardWritten(String path) {
        if (writtenFiles.remove(path)) {
            new File(path).delete();
        }
    }

    @Nullable
    private String localPath(@Nullable Object input) throws IOException {
        if (input instanceof String) {
            return (String) input;
        }
        if (input instanceof ImageSource) {
            return ((ImageSource) input).getPath();
        }
        if (input instanceof CacheEntry2) {
            CacheEntry2 entry = (CacheEntry2) input;
            if (!TextUtils.isEmpty(entry.getFilePath())) {
                return entry.getFilePath();
            }
            if (!TextUtils.isEmpty(entry.getPath())) {
                return entry.getPath();
            }
            return writeBitmap(entry.getBitmap());
        }
        if (input instanceof BitmapHolder) {
            return writeBitmap(((BitmapHolder) input).getBitmap());
        }
        if (input instanceof Bitmap) {
            return writeBitmap((Bitmap) input);
        }
        return null;
    }

    @Nullable
    private String writeBitmap(@Nullable Bitmap bitmap) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Context ctx = context != null ? context : AppContextHolder.getContext();
        File dir = new File(ctx.getCacheDir(), "upload");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        writtenFiles.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
