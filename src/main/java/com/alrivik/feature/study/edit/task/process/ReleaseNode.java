package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Frees what the chain kept for its own steps once the results are stored: the bitmaps in the
 * node context's cache data are recycled and that cache emptied; legacy data and stats stay. The input is passed on, so the
 * nodes after it (finish, legacy data) still see the result.
 */
public class ReleaseNode extends IProcessNode<Object, Object, Object> {

    public static final String NAME = "release";

    public ReleaseNode() {
        super(NAME);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<Object, Object> callback) {
        // Only the bitmaps go: the legacy data and stats stay for the nodes after this one.
        for (Object value : context.cacheData.values()) {
            if (value instanceof Bitmap && !((Bitmap) value).isRecycled()) {
                ((Bitmap) value).recycle();
            }
        }
        context.cacheData.clear();
        callback.onResult(true, context, input);
    }
}
