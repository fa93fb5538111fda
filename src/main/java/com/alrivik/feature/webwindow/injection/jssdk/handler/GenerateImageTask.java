/*
 * Re-encodes a cached rendered photo as a JPEG that fits the chosen size's KB limit, writes it to
 * a new temp file and answers the page with its cache id, path and KB. The decode, the quality
 * loop and the file write run in that order inside run. Any failure ends in a single error answer.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.uc.base.jssdk.JSApiResult;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import jsapi.JsApiCallback;
import selfie.SelfieSession;

/**
 * camera.generateImage: the rendered photo (jpgCacheId) becomes the finished ID photo of the size
 * (sizeId): a JPEG whose file is no larger than the size allows, the quality stepped down until
 * it fits. The page gets its cache id, path and size in KB.
 */
final class GenerateImageTask implements Runnable {

    private static final long MAX_SIDE = 4096;
    /**
     * Floor of the quality loop: once it is reached, the bytes are kept even if they are still
     * over the limit.
     */
    private static final int MIN_QUALITY = 10;

    private final SelfieSession session;
    private final String jpgId;
    private final String sizeId;
    private final JsApiCallback callback;

    GenerateImageTask(SelfieSession session, String jpgId, String sizeId, JsApiCallback callback) {
        this.session = session;
        this.jpgId = jpgId;
        this.sizeId = sizeId;
        this.callback = callback;
    }

    @Override
    public void run() {
        PhotoSizeModel size = CropAndRenderImageTask.sizeOf(sizeId);
        // A null session skips the decode, so it ends in the same invalid-param answer as a
        // missing photo.
        Bitmap photo = session == null ? null : BitmapFactoryUtils.decodeBitmap(CyleRioHelper.getCacheFilePath(jpgId), MAX_SIDE);
        if (photo == null || size == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "no session, photo or size"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        photo.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // For example, with a 30 KB limit the loop tries quality 100, 90, 80 and so on. It stops
        // at the first quality whose bytes are at most 30720, or at quality 10, whichever comes
        // first.
        while (bytes.size() > size.getMaxKb() * 1024L && quality > MIN_QUALITY) {
            quality -= 10;
            bytes.reset();
            photo.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String path = TempImageSaver.of("selfie").newFilePath("jpg");
        try (OutputStream out = new FileOutputStream(path)) {
            // The bytes from the last compress are written as they are, so the file's size matches
            // the reported kb.
            bytes.writeTo(out);
            JSONObject answer = new JSONObject();
            answer.put("cacheId", CyleRioHelper.createCacheId(path));
            answer.put("path", path);
            // This is whole KB, rounded down: 30700 bytes is reported as 29.
            answer.put("kb", bytes.size() / 1024);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, answer));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
