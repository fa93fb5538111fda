/*
 * Static helpers: one copies a native stream frame's pixels into a new Bitmap, the other flattens
 * a string map into a single log-style line.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.Bitmap;

import com.bririlin.qstream.jni.QStreamFrame;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;

import java.util.Map;

public class DetectorUtils {

    public static Bitmap toBitmap(QStreamFrame frame) throws Exception {
        // A missing frame, missing buffer or empty buffer returns null instead of throwing.
        if (frame == null || frame.byteBuffer == null || frame.byteBuffer.capacity() == 0) {
            return null;
        }
        // copyPixelsFromBuffer reads from the buffer's current position, so rewind to the start
        // first.
        frame.byteBuffer.position(0);
        Bitmap bitmap = null;
        // format 2 holds four bytes per pixel in widthStep, format 3 one byte per pixel
        if (frame.imageFormat == 2) {
            // For example widthStep 4000 and height 720 give a 1000 x 720 ARGB bitmap.
            bitmap = BitmapFactoryUtils.createBitmap(frame.widthStep / 4, frame.height, Bitmap.Config.ARGB_8888);
        } else if (frame.imageFormat == 3) {
            bitmap = BitmapFactoryUtils.createBitmap(frame.widthStep, frame.height,  Bitmap.Config.ALPHA_8);
        } else {
            // Any other format value throws instead of returning null.
            throw  new UnsupportedOperationException("not support bitmap format now ");
        }

        if (bitmap != null) {
            bitmap.copyPixelsFromBuffer(frame.byteBuffer);
        }
        return bitmap;
    }

    public static String formatParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each entry adds " key = value , ", so {a=1} gives " a = 1 , " with the trailing
            // separator kept, in the map's iteration order.
            builder.append(" ").append(entry.getKey()).append(" = ").append(entry.getValue()).append(" , ");
        }
        return builder.toString();
    }

}
