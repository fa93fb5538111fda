package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.scan.model.BitmapHolder;

/**
 * Reads the image of its input (image source, cache entry, path, bitmap) and outputs it as a
 * {@link BitmapHolder}, scaled down to at most the given number of pixels.
 */
public class ScaleNode<Input, Output, Global> extends IProcessNode<Input, Output, Global> {
    private long maxSize;

    public ScaleNode() {
        this("scale");
    }

    public ScaleNode(String name) {
        super(name);
    }

    /** Largest number of pixels of the output; 0 keeps the size. */
    public ScaleNode<Input, Output, Global> setMaxSize(long maxPixels) {
        this.maxSize = maxPixels;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Input input,
                                @NonNull ResultCallback<Output, Global> callback) {
        Bitmap source = ImageInputs.toBitmap(input);
        if (source == null || source.isRecycled()) {
            setErrorMessage("no_image", "nothing to scale");
            callback.onResult(false, context, null);
            return;
        }
        Bitmap scaled = ImageInputs.limit(source, maxSize);
        if (scaled != source || !(input instanceof BitmapHolder || input instanceof Bitmap)) {
            context.cacheData.put(getNodeName() + "_bitmap", scaled);
        }
        callback.onResult(true, context, (Output) new BitmapHolder(scaled));
    }
}
