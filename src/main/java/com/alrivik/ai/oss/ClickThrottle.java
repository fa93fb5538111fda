package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The client of the AI upload service: asks it for the token of an upload (where the file goes
 * and the signed authorization), or for the signature of a multipart request's content. The
 * service lives at the upload environment's base url ({@link OssUploadEnv}) unless the caller
 * names a host of its own.
 */
class ClickThrottle {

    /** The token endpoint, below the service's base url. */
    static final String TOKEN_PATH = "/api/oss/token";

    /** The endpoint told of a finished upload. */
    static final String CALLBACK_PATH = "/api/oss/callback";

    /** The endpoint that stores a file from its url. */
    static final String URL_UPLOAD_PATH = "/api/oss/upload_url";

    private static final int TIMEOUT_MS = 30000;

    /**
     * Blocks until the service answers. A failed request or an answer without data throws, with the
     * service's code when it gave one.
     */
    AIOssTokenResponse requestToken(String host, FileInfo2 fileInfo, boolean enableAuth, String content,
                                    String bizId, String entry) throws Exception {
        String base = !TextUtils.isEmpty(host) && host.startsWith("http") ? host : OssUploadEnv.getBaseUrl();
        JSONObject body = new JSONObject();
        body.put("biz_id", bizId != null ? bizId : "");
        body.put("entry", entry != null ? entry : "");
        body.put("enable_auth", enableAuth);
        if (fileInfo != null) {
            body.put("object_key", fileInfo.objectKey);
            body.put("content_md5", fileInfo.contentMd5);
            body.put("file_size", fileInfo.fileSize);
            body.put("file_type", fileInfo.fileType);
        }
        if (content != null) {
            body.put("content", content);
        }
        String url = base + TOKEN_PATH;
        String answer = post(url, body.toString());
        AIOssTokenResponse response = JSON.parseObject(answer, AIOssTokenResponse.class);
        if (response == null || response.code != 0 || response.data == null) {
            AIOssException error = new AIOssException(response != null ? response.code : -1,
                    response != null ? response.msg : "empty token response");
            error.setReqUrl(url);
            throw error;
        }
        response.bizId = bizId;
        response.entry = entry;
        response.uploadFileInfo = fileInfo;
        return response;
    }

    /**
     * Tells the service that the file of this token is stored, and returns the material the
     * service made of it. needBasicInfo asks the service to also keep the file's basic info.
     */
    AIOssCallbackResponse requestCallback(String host, AIOssTokenResponse token, String bizType, String aiBizType,
                                          boolean needBasicInfo) throws Exception {
        JSONObject body = new JSONObject();
        body.put("biz_id", aiBizType != null ? aiBizType : "");
        body.put("biz_type", bizType != null ? bizType : "");
        body.put("need_basic_info", needBasicInfo);
        if (token != null && token.data != null) {
            body.put("bucket", token.data.bucket);
            body.put("object", token.data.object);
        }
        if (token != null && token.uploadFileInfo != null) {
            body.put("object_key", token.uploadFileInfo.objectKey);
            body.put("content_md5", token.uploadFileInfo.contentMd5);
            body.put("file_size", token.uploadFileInfo.fileSize);
            body.put("file_type", token.uploadFileInfo.fileType);
        }
        AIOssCallbackResponse response = postForMaterial(baseOf(host) + CALLBACK_PATH, body);
        response.tokenResponse = token;
        return response;
    }

    /**
     * Has the service fetch and store a file that is already online (a web or cloud drive url),
     * and returns the material the service made of it.
     */
    AIOssCallbackResponse requestUrlUpload(String host, String url, String aiBizType, String bizType, String objectKey,
                                           String fileType, boolean needBasicInfo) throws Exception {
        JSONObject body = new JSONObject();
        body.put("biz_id", aiBizType != null ? aiBizType : "");
        body.put("biz_type", bizType != null ? bizType : "");
        body.put("url", url);
        body.put("object_key", objectKey != null ? objectKey : "");
        body.put("file_type", fileType != null ? fileType : "");
        body.put("need_basic_info", needBasicInfo);
        return postForMaterial(baseOf(host) + URL_UPLOAD_PATH, body);
    }

    private static String baseOf(String host) {
        return !TextUtils.isEmpty(host) && host.startsWith("http") ? host : OssUploadEnv.getBaseUrl();
    }

    private static AIOssCallbackResponse postForMaterial(String url, JSONObject body) throws Exception {
        String answer = post(url, body.toString());
        AIOssCallbackResponse response = JSON.parseObject(answer, AIOssCallbackResponse.class);
        if (response == null || response.code != 0 || response.data == null) {
            AIOssException error = new AIOssException(response != null ? response.code : -1,
                    response != null ? response.msg : "empty callback response");
            error.setFailAt("callback");
            error.setReqUrl(url);
            throw error;
        }
        response.data.trySetWsgidIfEmpty();
        return response;
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AIOssException(status, "token request failed: http " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
