package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.ImageCacheStore;

import app.scan.model.BitmapHolder;

/**
 * Hands the processed image of the chain on to the steps after the algorithms: it reads the
 * image from its input, scales it down to the size limit if one is set, and outputs it as a
 * {@link BitmapHolder} — or, after {@link #asFactory()}, as an image cache entry that later
 * nodes can store or upload.
 */
public class AlgorithmNode<Input, Output, Global> extends IProcessNode<Input, Output, Global> {
    public static final String DEFAULT_NAME = "algorithm";
    private long maxSize;
    private boolean outputCacheEntry;

    public AlgorithmNode() {
        this(DEFAULT_NAME, false);
    }

    public AlgorithmNode(String name, boolean enableStat) {
        super(name, enableStat);
    }

    /** Largest number of pixels of the output; 0 keeps the size. */
    public AlgorithmNode<Input, Output, Global> setMaxSize(long maxPixels) {
        this.maxSize = maxPixels;
        return this;
    }

    /** Outputs an image cache entry holding the bitmap instead of a bitmap holder. */
    public AlgorithmNode<Input, Output, Global> asFactory() {
        this.outputCacheEntry = true;
        return this;
    }

    public AlgorithmNode<Input, Output, Global> build() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Input input,
                                @NonNull ResultCallback<Output, Global> callback) {
        Bitmap source = ImageInputs.toBitmap(input);
        if (source == null || source.isRecycled()) {
            setErrorMessage("no_image", "algorithm input has no image");
            callback.onResult(false, context, null);
            return;
        }
        Bitmap output = ImageInputs.limit(source, maxSize);
        if (output != source) {
            context.cacheData.put(getNodeName() + "_bitmap", output);
        }
        Object result;
        if (outputCacheEntry) {
            ImageCacheStore.ImageCacheEntry entry = new ImageCacheStore.ImageCacheEntry();
            entry.setBitmap(output);
            result = entry;
        } else if (output == source && input instanceof BitmapHolder) {
            result = input;
        } else {
            result = new BitmapHolder(output);
        }
        callback.onResult(true, context, (Output) result);
    }
}
