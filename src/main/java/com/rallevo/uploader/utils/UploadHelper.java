package com.rallevo.uploader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rallevo.uploader.client.UploadClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import observer.UploadObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends single files for the upload tasks. Calls block and must run off the main thread (the
 * tasks run on the client's executor). Every call ends in exactly one observer call:
 * onFileUploaded with the HTTP code on a 2xx answer, onFileFailed otherwise, with the reason in
 * "wk_msg". The upload url must be set with {@link #setUploadUrl(String)}; without it every upload
 * fails.
 */
public final class UploadHelper {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private static volatile String logDir;
    private static volatile String uploadUrl;
    private static volatile OkHttpClient httpClient;

    private UploadHelper() {
    }

    /** The directory the ulog files are written to; used instead of the default. */
    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    /**
     * The ulog directory: the one set with setLogDir, or "ulog" under the app's files directory.
     */
    public static String getLogDir(UploadClient client) {
        String dir = logDir;
        if (!TextUtils.isEmpty(dir)) {
            return dir;
        }
        Context context = client == null ? null : client.getContext();
        if (context == null) {
            return "";
        }
        return new File(context.getFilesDir(), "ulog").getAbsolutePath();
    }

    /** Uploads a merged process log; same contract as uploadFile. */
    public static void upload(ULogFileType type, File file, UploadClient client, UploadObserver observer,
                              String process, String date, Map<String, String> params,
                              ULogFileCleanStrategy cleanStrategy) {
        uploadFile(type, file, client, observer, process, date, params, cleanStrategy);
    }

    /**
     * Uploads one file with the client's identity and the params as form fields, then applies the
     * clean strategy. In {@link UploaderUtils#MODE_LOCAL} the file is reported as uploaded (code 0)
     * and kept; in {@link UploaderUtils#MODE_DISABLED} it is reported as failed and kept.
     */
    public static void uploadFile(ULogFileType type, File file, UploadClient client, UploadObserver observer,
                                  String process, String date, Map<String, String> params,
                                  ULogFileCleanStrategy cleanStrategy) {
        Map<String, String> result = params == null ? new HashMap<>() : new HashMap<>(params);
        if (file == null || !file.exists()) {
            result.put("wk_msg", "file not found");
            notifyFailed(observer, file, process, date, result);
            return;
        }
        int mode = UploaderUtils.sMode;
        if (mode == UploaderUtils.MODE_LOCAL) {
            result.put("wk_msg", "kept locally");
            if (observer != null) {
                observer.onFileUploaded(file, process, date, 0, result);
            }
            return;
        }
        if (mode == UploaderUtils.MODE_DISABLED) {
            result.put("wk_msg", "upload disabled");
            notifyFailed(observer, file, process, date, result);
            return;
        }
        String url = uploadUrl;
        if (TextUtils.isEmpty(url)) {
            result.put("wk_msg", "no upload url");
            notifyFailed(observer, file, process, date, result);
            return;
        }

        boolean success = false;
        int code = -1;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addField(body, "app_key", client.getAppKey());
            addField(body, "app_id", client.getAppId());
            addField(body, "channel", client.getChannel());
            addField(body, "device_model", client.getDeviceModel());
            addField(body, "os_version", client.getOsVersion());
            addField(body, "utdid", client.getUtdid());
            addField(body, "user_id", client.getUserId());
            addField(body, "tag", client.getTag());
            addField(body, "wk_type", type == null ? ULogFileType.CUSTOM_FILE.getWireName() : type.getWireName());
            addField(body, "process", process);
            addField(body, "date", date);
            for (Map.Entry<String, String> entry : result.entrySet()) {
                addField(body, entry.getKey(), entry.getValue());
            }
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET));
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = client().newCall(request).execute()) {
                code = response.code();
                success = response.isSuccessful();
                if (!success) {
                    result.put("wk_msg", "http " + code);
                }
            }
        } catch (Exception e) {
            result.put("wk_msg", "upload error: " + e.getMessage());
        }

        if (cleanStrategy != null && cleanStrategy.shouldDelete(success)) {
            // noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        if (success) {
            if (observer != null) {
                observer.onFileUploaded(file, process, date, code, result);
            }
        } else {
            notifyFailed(observer, file, process, date, result);
        }
    }

    private static void addField(MultipartBody.Builder body, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            body.addFormDataPart(key, value);
        }
    }

    private static void notifyFailed(UploadObserver observer, File file, String process, String date,
                                     Map<String, String> params) {
        if (observer != null) {
            observer.onFileFailed(file, process, date, params);
        }
    }

    private static OkHttpClient client() {
        if (httpClient == null) {
            synchronized (UploadHelper.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }
}
