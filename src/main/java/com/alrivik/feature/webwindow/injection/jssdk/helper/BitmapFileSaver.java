/*
 * Writes a snapshot bitmap to one absolute path as an RxJava map step, turning the incoming bitmap
 * result into a success result that holds the saved file.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.utils.BitmapSaver;

import async.AsyncResult;

import java.io.File;

public final class BitmapFileSaver implements io.reactivex.functions.Function {
    public final String savePath;

    public BitmapFileSaver(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public final Object apply(Object o) throws RxCustomException {
        String saveAbsolutePath = this.savePath;
        AsyncResult<Bitmap> result = (AsyncResult<Bitmap>) o;
        // Failures carry RxCustomException codes that the snapshot observers copy into the status
        // field: -1 when no bitmap result succeeded, -2 when the saver returned no file or the
        // file is missing.
        if (!result.isSuccess()) {
            throw new RxCustomException(-1, "snapshot dom error");
        }
        Bitmap bitmap = result.getData();
        File bitmapSaved = BitmapSaver.save(bitmap, saveAbsolutePath, 0.8f);
        if (bitmapSaved == null || !bitmapSaved.exists()) {
            throw new RxCustomException(-2, "save dom error");
        }
        return AsyncResult.success(bitmapSaved);
    }
}
