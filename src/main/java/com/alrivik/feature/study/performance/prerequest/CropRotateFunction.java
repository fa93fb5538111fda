/*
 * Cuts a width by height region at (left, top) out of the incoming bitmap and rotates it by
 * rotation degrees through a Matrix. It stores the new bitmap in a cache item on processParam and
 * returns it as the next pipeline value.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.brivanix.cache.CacheEntry2;

import functional.Function2;

public final class CropRotateFunction implements Function2 {
    public final int rotation;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final StudyNativeRequestHepler.ImageProcessParam processParam;

    public CropRotateFunction(int rotation, int left, int top, int width, int height, StudyNativeRequestHepler.ImageProcessParam processParam) {
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.processParam = processParam;
    }

    @Override
    public final Object apply(Object bitmap) {
        Bitmap srcBitmap = (Bitmap) bitmap;
        Matrix matrix = new Matrix();
        int rotate = rotation;
        // Bitmap.createBitmap applies the matrix to the cut region, so a 90 degree rotation of a
        // 400x300 region yields a 300x400 bitmap.
        matrix.postRotate(rotate);
        int Left = left;
        int Top = top;
        int height = this.height;
        int width = this.width;
        // The region must lie inside the source, or createBitmap throws IllegalArgumentException;
        // the false argument turns filtering off.
        Bitmap bmp = Bitmap.createBitmap(srcBitmap, Left, Top, width, height, matrix, false);
        CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem(0L);
        item.setBitmap(bmp);
        // processParam ends up holding the same bitmap instance that this method returns.
        processParam.setCacheItem(item);
        return bmp;
    }
}
