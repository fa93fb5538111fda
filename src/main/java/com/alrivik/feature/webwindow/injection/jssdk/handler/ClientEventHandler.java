/*
 * Handles the client-event JS API by logging each entry of the logs array as a stat event, then
 * uploading the whole params JSON gzipped and encrypted to a signed URL. Every accepted call gets
 * an OK result, whatever happens to the logging or the upload. A null params object is rejected as
 * INVALID_PARAM, and any other method name is rejected as UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.business.stat.StatAgent;

import jsapi.JsApiExecutor;
import jsapi.JsApiCallback;
import urlsign.UrlSigner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientEventHandler implements JsApiExecutor {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, not when
     * ClientEventHandler loads.
     */
    static class SingletonHolder {
        private static final ClientEventHandler INSTANCE = new ClientEventHandler();

        static ClientEventHandler getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Every method, URL and function name is accepted.
     */
    @Override
    public boolean checkAuth(String method, String url, String funcName) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int webviewId, String url, JsApiCallback callback) {
        if (params == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
        } else if ("quark.clientEvent".equals(method)) {
            // An exception from any log, such as a missing logs array or a non-object entry, ends
            // the loop for the remaining entries but still lets the upload and the OK reply run.
            try {
                JSONArray logs = params.getJSONArray("logs");
                for (int index = 0; index < logs.length(); index++) {
                    JSONObject log = logs.getJSONObject(index);
                    if (log != null) {
                        // The event name comes from one fixed key; entries with no name there are
                        // skipped.
                        String eventName = log.optString("");
                        if (!TextUtils.isEmpty(eventName)) {
                            // The map gets every key except the name key, and optString turns
                            // numbers or nested JSON into their string form.
                            HashMap map = new HashMap();
                            Iterator<String> keys = log.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (!"".equals(key)) {
                                    String value = log.optString(key);
                                    if (key != null) {
                                        map.put(key, value);
                                    }
                                }
                            }
                            StatAgent.logEvent("qkflow_client_event", eventName, map);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            if (params != null) {
                String json = params.toString();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                        gzipOutputStream.write(json.getBytes("utf-8"));
                        // Closing the gzip stream first writes its trailer, so toByteArray returns
                        // a complete gzip stream.
                        gzipOutputStream.close();
                        // The upload is only enqueued, and its failures are handled by
                        // ClientEventUploadCallback or swallowed here, so they never change the
                        // reply to the page.
                        Http.post(UrlSigner.signUrl("", false, false), EncryptHelper.encrypt(byteArrayOutputStream.toByteArray(), EncryptMethod.SECURE_AES128)).contentType("application/octet-stream").addHeader("Content-Encoding", "").callback(new ClientEventUploadCallback()).enqueue();
                    } catch (Exception ignored) {
                    }
                }
            }
            // OK is sent with no payload, even when logging or the upload failed.
            try {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, (String) null));
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "No one handle it"));
        }
        // The return value is always empty; the page gets its result only through the callback.
        return "";
    }

    /**
     * No method asks to be run on the main thread.
     */
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
