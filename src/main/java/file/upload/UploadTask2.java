/*
 * Background step of Uploader.upload that checks the file source, asks the server for an upload
 * token and file description, and records the outcome on the shared FileUploadResult. Failed
 * checks break out of the labelled block before any request, and server errors set a status from
 * the response. A file the server already holds gets status 1 and ready-made FileUploadedData. In
 * every case the UploadInfo is stored and Uploader.dispatchResult is posted, which either reports
 * the result or goes on to the OSS upload.
 */
package file.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.fileupload.FileUploadedData;
import com.norveza.platform.fileupload.NorvezaFileTokenInfo;
import com.norveza.platform.fileupload.UploadFile;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import api.ApiRequest;
import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;
import network.NetworkUtils;

/**
 * 向服务器申请OSS上传凭证，完成后回到回调线程继续上传流程
 */
public final class UploadTask2 implements Runnable {

    public final Uploader uploader;
    public final UploadResultListener callback;
    public final UploadHandler source;
    public final UploadRequest request;
    public final FileUploadResult state;

    public UploadTask2(Uploader uploader, UploadHandler source, UploadRequest request, FileUploadResult state, UploadResultListener callback) {
        this.uploader = uploader;
        this.source = source;
        this.request = request;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Uploader uploader = this.uploader;
        UploadRequest request = this.request;
        FileUploadResult state = this.state;
        UploadResultListener callback = this.callback;

        // Created before the checks so that early breaks still store a non-null UploadInfo, on
        // which dispatchResult calls getUploadFile.
        UploadInfo result = new UploadInfo();
        requestToken:
        {
            if (TextUtils.isEmpty(request.getFilePath())) {
                // Without a path the bytes are the upload source, so a null or empty array stops
                // here with status 4.
                if (request.getFileBytes() == null || request.getFileBytes().length == 0) {
                    state.setStatus(4);
                    break requestToken;
                }
                byte[] fileBytes = request.getFileBytes();
                if (fileBytes == null || fileBytes.length == 0) {
                    state.setStatus(12);
                    break requestToken;
                }
                // 没有文件路径时，用字节数组的MD5作为文件标识
                try {
                    byte[] digest = MessageDigest.getInstance("MD5").digest(fileBytes);
                    // Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a
                    // digest whose first byte is zero still gives 32 hex digits.
                    String md5 = String.format("%032x", new BigInteger(1, digest));
                    // Overwrites any md5 the caller gave in the shared UploadParams, so fileOutId
                    // below and toString both use the digest.
                    request.getParams().setMd5(md5);
                } catch (NoSuchAlgorithmException e) {
                    state.setStatus(12);
                    break requestToken;
                }
            } else if (!new File(request.getFilePath()).exists()) {
                state.setStatus(5);
                break requestToken;
            }
            AppAbilityApi api = ServiceLocator.find(AppAbilityApi.class);
            String url;
            // The app name picks the endpoint: "quark" uses getAddressByPathNew, "norveza" uses
            // getAddressByPath, and any other name leaves the URL empty.
            if (api != null ? TextUtils.equals(api.getAppName(), "quark") : false) {
                url = NetInterfaceUtil.getAddressByPathNew("/interact/api/files/upload");
            } else {
                AppAbilityApi otherApi = ServiceLocator.find(AppAbilityApi.class);
                url = (otherApi != null ? TextUtils.equals(otherApi.getAppName(), "norveza") : false)
                        ? NetInterfaceUtil.getAddressByPath("/interact/comment/api/files/upload") : "";
            }
            int networkFlags = NetworkUtils.flags;
            HttpRequest2<ApiRequest> apiRequest = new ApiRequest(url);
            // The md5 is the caller's value when a path is set and the byte digest otherwise; it
            // may be null.
            apiRequest.addParam("fileOutId", request.getMd5());
            apiRequest.addParam("width", String.valueOf(request.getWidth()));
            apiRequest.addParam("height", String.valueOf(request.getHeight()));
            apiRequest.addParam("contentType", request.getContentType());
            apiRequest.addParam("size", String.valueOf(request.getFileSize()));
            apiRequest.addParam("fileType", "1");
            Map<String, String> extraParams = request.getExtraParams();
            if (extraParams != null && !extraParams.isEmpty()) {
                apiRequest.addParams(extraParams);
            }
            HttpResult httpResult = apiRequest.execute(NorvezaFileTokenInfo.class);
            Pair pair;
            // Any failure pairs the HTTP status with null data. A success whose data is null also
            // ends up in the null branch, and since "200" matches no listed code, it gets status
            // 3.
            if (httpResult.isSuccessStatus() && httpResult.isSuccessCode()) {
                pair = new Pair<>("200", httpResult.getData());
            } else {
                pair = new Pair<>(httpResult.getStatus(), null);
            }
            String status = (String) pair.first;
            NorvezaFileTokenInfo tokenInfo = (NorvezaFileTokenInfo) pair.second;
            if (tokenInfo == null) {
                // Server codes map to statuses: "7004" and "10033" give 2, "10032" gives 10,
                // "10035" gives 11, and anything else gives 3.
                if (!TextUtils.equals(status, "7004") && !TextUtils.equals(status, "10033")) {
                    if (TextUtils.equals(status, "10032")) {
                        state.setStatus(10);
                    } else if (TextUtils.equals(status, "10035")) {
                        state.setStatus(11);
                    } else {
                        state.setStatus(3);
                    }
                } else {
                    state.setStatus(2);
                }
            } else {
                // The token is not checked here; when dispatchResult goes on to uploadToOss, a
                // missing token there gives status 3.
                result.setUploadFile(tokenInfo.getUploadFile());
                result.setUploadToken(tokenInfo.getUploadToken());
                UploadFile uploadFile = tokenInfo.getUploadFile();
                // 服务器上已存在该文件，直接返回文件信息
                if (uploadFile != null && uploadFile.hasExist()) {
                    state.setStatus(1);
                    FileUploadedData data = new FileUploadedData();
                    data.setState(1);
                    data.setUrl(uploadFile.getUrl());
                    data.setThumbnailUrl(uploadFile.getThumbnailUrl());
                    data.setObjectId(uploadFile.getObjectId());
                    data.setFileId(uploadFile.getFileId());
                    state.setUploadedData(data);
                }
            }
        }
        // Stored on the shared result so UploadStatusTask can later read the file id from it.
        state.setUploadInfo(result);
        LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
        // Posted rather than called here, so the follow-up runs wherever LegacyRunnableService
        // executes posted tasks; the lambda uses the locals copied at the top.
        runnableService.post(() -> Uploader.dispatchResult(uploader, state, callback, request, result));
    }
}
