package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import appcontext.AppContextHolder;
import async.AsyncResult;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AR camera pages' JS API: "ar.saveToCloudNote" turns the picture at "image_url" (a local
 * path or file url) by "angle" degrees and hands it to the cloud note (see ClickThrottle, which
 * sends the saved file on and answers the page). The answer's "code" is 0 on success, -1 for a
 * missing picture and -2 when the picture could not be turned or written.
 */
public class JSApiARHandler implements JsApiHandler {

    public static final String API_SAVE_TO_CLOUD_NOTE = "ar.saveToCloudNote";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_IMAGE = -1;
    public static final int CODE_SAVE_FAILED = -2;

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (callback == null) {
            return "";
        }
        if (!API_SAVE_TO_CLOUD_NOTE.equals(method)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            return "";
        }
        final JSONObject params = args != null ? args : new JSONObject();
        final String imagePath = localPathOf(params.optString("image_url"));
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult(this, CODE_NO_IMAGE)));
            return "";
        }
        final int angle = params.optInt("angle", 0);
        final ClickThrottle observer = new ClickThrottle(this, params, callback);
        ThreadManager.execute(() -> {
            File rotated = rotate(imagePath, angle);
            if (rotated != null) {
                observer.onNext(AsyncResult.success(rotated));
                observer.onComplete();
            } else {
                observer.onError(new Throwable("rotate error"));
            }
        });
        return "";
    }

    /** The answer sent to the page: {"code": code}. */
    public static JSONObject buildResult(JSApiARHandler handler, int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static String localPathOf(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (imageUrl.startsWith("file://")) {
            return Uri.parse(imageUrl).getPath();
        }
        return imageUrl;
    }

    /**
     * A copy of the picture in the cache folder, turned by angle degrees (RotateImageFunction
     * turns it in place, so the page's own file stays as it was). Null when it can't be copied or
     * turned.
     */
    private static File rotate(String path, int angle) {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "ar_cloud_note");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = new File(path).getName();
        File copy = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        try {
            Object result = new RotateImageFunction(angle).apply(AsyncResult.success(copy));
            if (result instanceof AsyncResult && ((AsyncResult<?>) result).isSuccess()) {
                return copy;
            }
        } catch (Exception e) {
            // Reported as a failed turn below.
        }
        return null;
    }
}
