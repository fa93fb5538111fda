/*
 * An RxJava mapping function that ignores its input and returns a new Pair of the bitmap and task
 * name captured at construction. In ImageProcessFunction this drops the upstream string.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.util.Pair;

public final class BitmapCacheIdPairMapper implements io.reactivex.functions.Function {

    public final Bitmap bitmap;

    public final String taskName;

    public BitmapCacheIdPairMapper(Bitmap bitmap, String taskName) {
        this.bitmap = bitmap;
        this.taskName = taskName;
    }

    @Override
    public final Object apply(Object obj) {
        return new Pair<>(this.bitmap, this.taskName);
    }
}
