/*
 * Resolves the page's picture reference, decodes it, and runs the on-device matting module on it
 * through WamaEngine. Inside the result callback, the portrait bitmap is read from the result map,
 * saved as a PNG and turned into a cache id for the page. Every exit, whether early validation, an
 * engine error or a failed save, ends in a single callback.onResult. The callback therefore
 * arrives on whatever thread the engine uses for its result, not necessarily the thread that ran
 * this task.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.uc.base.jssdk.JSApiResult;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import jsapi.JsApiCallback;
import selfie.SelfieSession;

/**
 * camera.splitAndMixImage: the portrait of the session's picture (a cache id or a file path) is
 * split from its background by the on-device matting model and mixed with its alpha; the page gets
 * the cache id of that portrait as a PNG (pngCacheId), which it crops and renders next.
 */
final class SplitAndMixImageTask implements Runnable {

    private static final String MATTING_MODULE = "quarkit_matting";
    private static final long MAX_SIDE = 2048;

    private final SelfieSession session;
    private final String picUrl;
    private final JsApiCallback callback;

    SplitAndMixImageTask(SelfieSession session, String picUrl, JsApiCallback callback) {
        this.session = session;
        this.picUrl = picUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null session would fail at getSessionId below, and an empty reference has nothing to
        // decode, so both are answered as INVALID_PARAM before any decoding.
        if (session == null || TextUtils.isEmpty(picUrl)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "no session or picture"));
            return;
        }
        // When the cache lookup gives null, picUrl itself is handed to decodeBitmap as a file
        // path.
        String path = CyleRioHelper.getCacheFilePath(picUrl);
        Bitmap picture = BitmapFactoryUtils.decodeBitmap(path != null ? path : picUrl, MAX_SIDE);
        // An unreadable or missing file gives a null bitmap here, which is reported as a parameter
        // problem rather than an engine error.
        if (picture == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "picture not readable"));
            return;
        }
        HashMap<String, Object> inputs = new HashMap<>();
        inputs.put("_image", picture);
        inputs.put("_format", 0);
        inputs.put("_target_format", 4);
        inputs.put("_task", session.getSessionId());
        WamaEngine.getInstance().runImageAlgo(MATTING_MODULE, inputs, new WamaResultCallback() {
            @Override
            public void onSuccess(String name, Map<String, Object> result, Map<String, String> extra) {
                // Only the output_image_rgb_mul entry of the result is read; a null bitmap and a
                // failed save both end as UNKNOWN_ERROR "no portrait".
                Bitmap portrait = WamaEngine.getInstance().getBitmapFromMNNCVImage(result, "output_image_rgb_mul");
                String pngPath = portrait == null ? null : save(portrait);
                if (pngPath == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "no portrait"));
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    // The page gets a cache id for the saved PNG rather than the file path itself.
                    answer.put("pngCacheId", CyleRioHelper.createCacheId(pngPath));
                } catch (Exception e) {
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, answer));
            }

            @Override
            public void onError(String name, int code, String message) {
                // The engine's code and message are joined with a space, so code 3 with message
                // "timeout" is sent as "3 timeout".
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, code + " " + message));
            }
        });
    }

    /** The portrait as a PNG (it keeps the alpha) in the selfie images; null when it can't be written. */
    private static String save(Bitmap portrait) {
        String path = TempImageSaver.of("selfie").newFilePath("png");
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG keeps the alpha the matting produced, and the quality value 100 has no effect on
            // this lossless format. A false from compress yields null just like a thrown
            // exception, and try-with-resources closes the stream in both cases.
            return portrait.compress(Bitmap.CompressFormat.PNG, 100, out) ? path : null;
        } catch (Exception e) {
            return null;
        }
    }
}
