/*
 * Decodes local image files down-sampled to a size bound. computeMaxSize reduces the
 * DownloadOptions width and height limits to one target size. decodeSampledBitmap reads the image
 * bounds first, then decodes with a sample size derived from that target.
 */
package com.alrivik.chat.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.config.download.DownloadOptions;

import app.io.IoUtils;
import logging.Logger2;

public final class ImageUtils2 {
    private static transient ISurgeon $surgeonFlag;

    public static final int computeMaxSize(DownloadOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{options})).intValue();
        }
        // When neither limit is positive there is no bound, and the result 0 makes
        // decodeSampledBitmap decode at full size.
        if (options.getMaxWidth() <= 0 && options.getMaxHeight() <= 0) {
            return 0;
        }
        // A non-positive side counts as unbounded, so the smaller positive limit wins: width 800
        // and height 0 give 800.
        int maxWidth = options.getMaxWidth() > 0 ? options.getMaxWidth() : Integer.MAX_VALUE;
        int maxHeight = options.getMaxHeight() > 0 ? options.getMaxHeight() : Integer.MAX_VALUE;
        return Math.min(maxWidth, maxHeight);
    }

    public static final Bitmap decodeSampledBitmap(String localPath, int targetSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Bitmap) surgeon.surgeon$dispatch("2", new Object[]{localPath, targetSize});
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            options.inJustDecodeBounds = false;
            if (targetSize > 0 && targetSize != Integer.MAX_VALUE) {
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                // The smaller image side is divided by the target and rounded. A 4000x3000 image
                // with target 1000 gives 3, which BitmapFactory rounds down to the power of two 2.
                // An image smaller than the target gives 0, which the decoder treats as 1.
                int sampleSize = Math.round((float) Math.min(imageHeight, imageWidth) / targetSize);
                options.inSampleSize = sampleSize;
            }
            return BitmapFactory.decodeFile(localPath, options);
        } catch (Exception e) {
            Logger2.error("decodeAsset error: ", e);
            // Any decode failure is logged and returned as null, so callers must handle a null
            // bitmap.
            return null;
        } finally {
            // 读取 IoUtils 的静态字段，结果不使用
            int ioState = IoUtils.state;
        }
    }
}
