package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;
import selfie.SelfieSession;

/**
 * camera.cropAndRenderImage: the split portrait (pngCacheId) is rendered on a photo of the size's
 * pixels (sizeId) filled with the background colour (bgColor); the padding (left, top, right,
 * bottom, as shares of the photo's width and height) stays background, and the portrait is scaled
 * to fill the rest and cropped to it. The page gets the cache id of the JPEG (jpgCacheId).
 */
final class CropAndRenderImageTask implements Runnable {

    private static final long MAX_SIDE = 2048;

    private final SelfieSession session;
    private final String pngId;
    private final String sizeId;
    private final float[] padding;
    private final String cardColor;
    private final JsApiCallback callback;

    CropAndRenderImageTask(SelfieSession session, String pngId, String sizeId, float[] padding, String cardColor,
                           JsApiCallback callback) {
        this.session = session;
        this.pngId = pngId;
        this.sizeId = sizeId;
        this.padding = padding;
        this.cardColor = cardColor;
        this.callback = callback;
    }

    @Override
    public void run() {
        PhotoSizeModel size = sizeOf(sizeId);
        Bitmap portrait = session == null ? null : BitmapFactoryUtils.decodeBitmap(CyleRioHelper.getCacheFilePath(pngId), MAX_SIDE);
        if (portrait == null || size == null || size.getSizeInfo().getPxWidth() <= 0 || size.getSizeInfo().getPxHeight() <= 0) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "no session, portrait or size"));
            return;
        }
        int width = size.getSizeInfo().getPxWidth();
        int height = size.getSizeInfo().getPxHeight();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        int background = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(cardColor)) {
                background = Color.parseColor(cardColor);
            }
        } catch (IllegalArgumentException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "bad bgColor " + cardColor));
            return;
        }
        canvas.drawColor(background);
        RectF box = new RectF(padding[0] * width, padding[1] * height, width - padding[2] * width, height - padding[3] * height);
        // The portrait covers the box: its middle part of the box's aspect is drawn.
        float scale = Math.max(box.width() / portrait.getWidth(), box.height() / portrait.getHeight());
        int cropWidth = Math.round(box.width() / scale);
        int cropHeight = Math.round(box.height() / scale);
        int left = (portrait.getWidth() - cropWidth) / 2;
        int top = (portrait.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(portrait, new Rect(left, top, left + cropWidth, top + cropHeight), box, new Paint(Paint.FILTER_BITMAP_FLAG));
        String path = BitmapLoader.saveBitmap(photo, TempImageSaver.of("selfie").newFilePath("jpg"), 1f);
        if (path == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "photo not written"));
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("jpgCacheId", CyleRioHelper.createCacheId(path));
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, answer));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }

    /** The photo size of the id, or null when the id is not a known size. */
    static PhotoSizeModel sizeOf(String sizeId) {
        try {
            return PhotoSizeModel.PhotoSizeRegistry.getById(Integer.parseInt(sizeId));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
