/*
 * Identity mapping for bitmaps: the input is cast to Bitmap and returned unchanged.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

public final class UptimeTimestampMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        SystemClock.uptimeMillis();
        return bitmap;
    }
}
