/*
 * Image sizing helpers. calcMaxSize turns a DownloadCallback's max width and height into one
 * bound, and decodeSampledBitmap decodes a file subsampled toward such a bound. Both defer to the
 * static ISurgeon when it supports their key.
 */
package com.alrivik.chat_native.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.config.download.DownloadCallback;

import logging.Logger2;

public final class BitmapUtils {
    private static transient ISurgeon $surgeonFlag;

    public static final int calcMaxSize(DownloadCallback request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{request})).intValue();
        }
        int maxSize;
        // A non-positive side counts as unbounded. For example, maxWidth 800 and maxHeight 0 gives
        // min(800, MAX_VALUE) = 800, while two non-positive sides give 0, meaning no limit.
        if (request.getMaxWidth() > 0 || request.getMaxHeight() > 0) {
            int maxWidth = request.getMaxWidth() > 0 ? request.getMaxWidth() : Integer.MAX_VALUE;
            int maxHeigth = request.getMaxHeight() > 0 ? request.getMaxHeight() : Integer.MAX_VALUE;
            maxSize = Math.min(maxWidth, maxHeigth);
        } else {
            maxSize = 0;
        }
        return maxSize;
    }

    public static final Bitmap decodeSampledBitmap(String pathName, int reqSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Bitmap) surgeon.surgeon$dispatch("2", new Object[]{pathName, reqSize});
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);
            opts.inJustDecodeBounds = false;
            // For example, a 3000x4000 file with reqSize 1000 gives round(3000/1000) = 3. A result
            // below 1 decodes at full size.
            if (reqSize > 0 && reqSize != 2147483647) {
                opts.inSampleSize = Math.round((float) Math.min(opts.outHeight, opts.outWidth) / reqSize);
            }
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Exception ex) {
            // Any exception is logged and null is returned.
            Logger2.error("decodeAsset error: ", ex);
        }
        return bitmap;
    }
}
