package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.scan.model.BitmapHolder;

/**
 * Turns the chain's image input (a bitmap holder, bitmap, cache entry, image source or path)
 * into a {@link BitmapHolder}, turned by the input rotation. A bitmap it decodes or rotates is
 * kept in the context's cache data, so it is recycled with the context.
 */
public class NamedInputNode<Input> extends IProcessNode<Input, BitmapHolder, Object> {
    public static final String DEFAULT_NAME = "input";
    private int rotation;

    public NamedInputNode() {
        this(DEFAULT_NAME);
    }

    public NamedInputNode(String name) {
        super(name);
    }

    /** Starts from no rotation. */
    public NamedInputNode<Input> init() {
        rotation = 0;
        return this;
    }

    /** Clockwise degrees the input is turned by. */
    public NamedInputNode<Input> setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public NamedInputNode<Input> setInputRotation(int rotation) {
        return setRotation(rotation);
    }

    public int getRotation() {
        return rotation;
    }

    public NamedInputNode<Input> build() {
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Input input,
                                @NonNull ResultCallback<BitmapHolder, Object> callback) {
        Bitmap source = ImageInputs.toBitmap(input);
        if (source == null || source.isRecycled()) {
            setErrorMessage("no_input", "no image for input " + (input != null ? input.getClass().getSimpleName() : "null"));
            callback.onResult(false, context, null);
            return;
        }
        Bitmap output = ImageInputs.rotate(source, rotation);
        if (output != source || !(input instanceof BitmapHolder || input instanceof Bitmap)) {
            context.cacheData.put(getNodeName() + "_bitmap", output);
        }
        if (output == source && input instanceof BitmapHolder) {
            callback.onResult(true, context, (BitmapHolder) input);
        } else {
            callback.onResult(true, context, new BitmapHolder(output));
        }
    }
}
