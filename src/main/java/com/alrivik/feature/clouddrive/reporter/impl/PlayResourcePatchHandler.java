package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import clouddrive.stats.CloudSaveUploadStat;

/**
 * Sends play-resource requests to the cloud drive server (patch, predict, upload, hint) and
 * reads the JSON answer. Calls block, so they run on a worker thread.
 */
public class PlayResourcePatchHandler {

    /** Result of one patch attempt; the args are the stat params of the attempt. */
    public interface PatchCallback {
        void onPatchResult(String url, String referer, boolean success, HashMap<String, String> args);
    }

    /** The server API of one play-resource action on the current environment's host. */
    public static String apiUrl(String path) {
        return CloudDriveHelper.getEnv().apiHost + path;
    }

    /**
     * Posts the JSON body and returns the "data" object of a successful answer (status 200 and
     * code 0), or null on any failure.
     */
    public static JSONObject post(String url, JSONObject body) {
        if (TextUtils.isEmpty(url) || body == null) {
            return null;
        }
        try {
            String vcode = String.valueOf(System.currentTimeMillis());
            HttpRequest.Builder builder = Http.post(url, body.toString().getBytes(StandardCharsets.UTF_8))
                    .contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, vcode);
            HttpResponse response = builder.execute();
            if (response == null || response.error() != HttpException.OK || response.statusCode() != 200) {
                return null;
            }
            String text = response.string();
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Asks the server to patch the resources played on the page of the referer, and reports the
     * outcome to the callback.
     */
    public void patch(String refererUrl, PatchCallback callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("referer", refererUrl == null ? "" : refererUrl);
        args.put("patch_entry", "rmb_notify");
        String url = null;
        boolean success = false;
        if (!TextUtils.isEmpty(refererUrl)) {
            try {
                JSONObject body = new JSONObject();
                body.put("referer", refererUrl);
                body.put("source", "rmb_notify");
                JSONObject data = post(CloudDriveConfig.getResourcePatchUrl(), body);
                if (data != null) {
                    success = true;
                    url = data.optString("url", null);
                }
            } catch (Throwable ignored) {
            }
        }
        args.put("url", url == null ? "" : url);
        if (callback != null) {
            callback.onPatchResult(url, refererUrl, success, args);
        }
    }

    static final String PATH_HLS_UPLOAD = "/1/clouddrive/play/resource/hls_upload";

    /**
     * Uploads what is known of an HLS resource (its meta and whether the player holds a local
     * cache of it) so the server can complete it, then reports the attempt. The stat params are
     * the string fields plus the result. Returns whether the server took it.
     */
    static boolean uploadHls(Map<String, String> fields, PlayResourceDefines.ResourceMeta meta, String cachePath) {
        boolean success = false;
        HashMap<String, String> stat = new HashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            stat.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        if (!TextUtils.isEmpty(fields.get("url"))) {
            try {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, String> e : stat.entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
                if (meta != null) {
                    body.put("download_type", meta.getDownloadType());
                    body.put("content_type", meta.getContentType());
                    body.put("download_hash", meta.getDownloadHash());
                    body.put("download_hash_v2", meta.getDownloadHashV2());
                    if (meta.getFileSize() > 0) {
                        body.put("file_size", meta.getFileSize());
                    }
                }
                long cacheSize = 0;
                if (!TextUtils.isEmpty(cachePath)) {
                    File cache = new File(cachePath);
                    cacheSize = cache.isFile() ? cache.length() : 0;
                }
                body.put("cache_size", cacheSize);
                success = post(apiUrl(PATH_HLS_UPLOAD), body) != null;
            } catch (Throwable ignored) {
                success = false;
            }
        }
        stat.put("upload_result", success ? "1" : "0");
        CloudSaveUploadStat.reportCloudSaveUpload(stat);
        return success;
    }
}
