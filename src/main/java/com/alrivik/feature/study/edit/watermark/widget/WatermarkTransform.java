package com.alrivik.feature.study.edit.watermark.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Decodes the image file at a path into an ARGB_8888 bitmap, the form the edit views draw and
 * paint on; a file that does not decode ends the load with an IOException.
 */
public class WatermarkTransform implements Function<String, Bitmap> {

    @Override
    public Bitmap apply(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }
        return bitmap;
    }
}
