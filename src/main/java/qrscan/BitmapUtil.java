package qrscan;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.EnumMap;
import java.util.Map;

import logging.Logger2;
import qrdetect.DetectorPoint;

/**
 * Finds the QR codes in a still picture (a shot or an album image) off the calling thread and
 * hands them on as detector points, the same form the realtime detector gives.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes every QR code in the bitmap on a worker thread; the callback gets the codes found,
     * an empty array for none, or null when the bitmap cannot be read. With recycle the bitmap is
     * recycled once its pixels have been read; otherwise the caller keeps it.
     */
    public static void decodeQRCode(final Bitmap bitmap, final boolean recycle,
                                    final ValueCallback<DetectorPoint[]> callback) {
        ThreadManager.execute(() -> {
            DetectorPoint[] points = decode(bitmap, recycle);
            if (callback != null) {
                callback.onReceiveValue(points);
            }
        });
    }

    private static DetectorPoint[] decode(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        try {
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            Logger2.error("", e);
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(binaryBitmap, hints);
        } catch (NotFoundException e) {
            return new DetectorPoint[0];
        }
        DetectorPoint[] points = new DetectorPoint[results.length];
        for (int i = 0; i < results.length; i++) {
            DetectorPoint point = new DetectorPoint();
            point.content = results[i].getText() != null ? results[i].getText() : "";
            point.result = point.content;
            points[i] = point;
        }
        return points;
    }
}
