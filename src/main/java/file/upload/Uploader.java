/*
 * Entry point of the upload flow, shared as one lazily created instance. upload wraps the params
 * in an UploadRequest and a new FileUploadResult. With a primary handler it posts UploadTask2,
 * whose outcome comes back through dispatchResult; without one it goes straight to uploadToOss,
 * which fails at once. uploadToOss reuses one credentials object and one OSS client across calls,
 * and on completion prepareUpload either posts UploadStatusTask or reports status 7.
 */
package file.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.bririlin.sdk.android.oss.model.OSSRequest;
import com.norveza.platform.fileupload.UploadFile;
import com.norveza.platform.fileupload.UploadToken;

import java.util.HashMap;

import app.service.api.LegacyRunnableService;
import app.upload3.OssUploadServiceImpl;
import appcontext.AppContextHolder;
import locator.ServiceLocator;
import osscallback.OssCompletionListener;
import osscredential.OssCredentials;
import ossmodel.OssPutObjectRequest;
import ossmodel.OssPutObjectResult;
import ossmodel.OssResponse;

/**
 * 文件上传：先向服务器申请OSS上传凭证，再上传文件到OSS，最后向服务器查询处理状态
 */
public class Uploader {
    //OSS的上传凭证
    private OssCredentials ossCredentials;

    /**
     * Built on the first upload with that token's endpoint and then kept; later uploads pass only
     * the refreshed credentials to setConfig.
     */
    private OssUploadServiceImpl ossClient;

    public static Uploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * once and lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final Uploader INSTANCE = new Uploader();
    }

    /**
     * 提交上传文件请求
     */
    public void upload(@NonNull UploadParams params, UploadResultListener callback) {
        final UploadRequest request = new UploadRequest(params);
        final FileUploadResult state = new FileUploadResult();
        state.setRequest(request);
        final UploadHandler handler = params.getPrimaryHandler();
        // Without a primary handler no token is requested, and uploadToOss, given a null file,
        // reports status 6 on the caller's thread.
        if (handler != null) {
            ServiceLocator.get(LegacyRunnableService.class).postDelayed(new UploadTask2(this, handler, request, state, callback));
        } else {
            uploadToOss(request, null, null, state, callback);
        }
    }

    public static void dispatchResult(Uploader uploader, FileUploadResult state, UploadResultListener callback, UploadRequest request, UploadInfo info) {
        // Success, already-existing and failed states go to the listener as they are; only a state
        // that is none of these continues to the OSS upload with UploadTask2's token data.
        if (state.isSuccess()) {
            if (callback != null) {
                callback.onResult(state);
            }
        } else if (state.isFileExists()) {
            if (callback != null) {
                callback.onResult(state);
            }
        } else if (state.isFailed()) {
            if (callback != null) {
                callback.onResult(state);
            }
        } else {
            uploader.uploadToOss(request, info.getUploadFile(), info.getUploadToken(), state, callback);
        }
    }

    /**
     * Called from the OSS completion listener; the status query runs only with a secondary
     * handler, and otherwise the upload counts as finished with status 7.
     */
    static void prepareUpload(Uploader uploader, UploadRequest request, FileUploadResult state, UploadResultListener callback) {
        final UploadHandler handler = request.getSecondaryHandler();
        if (handler != null) {
            ServiceLocator.get(LegacyRunnableService.class).postDelayed(new UploadStatusTask(handler, request, state, callback));
        } else {
            state.setStatus(7);
            ServiceLocator.get(LegacyRunnableService.class).post(new MissingSourceNotifier(callback, state));
        }
    }

    private void uploadToOss(@NonNull UploadRequest request, UploadFile uploadFile, final UploadToken uploadToken, @NonNull final FileUploadResult state, final UploadResultListener uploadResultCallBack) {
        // The object key and the x:fileId variable both come from the upload file, so a missing
        // file or an empty object or file id fails early with status 6.
        if (uploadFile == null || TextUtils.isEmpty(uploadFile.getObjectId()) || TextUtils.isEmpty(uploadFile.getFileId())) {
            state.setStatus(6);
            if (uploadResultCallBack != null) {
                uploadResultCallBack.onResult(state);
            }
            return;
        }

        // A missing token gives status 3, the same status UploadTask2 uses for unlisted server
        // errors.
        if (uploadToken == null) {
            state.setStatus(3);
            if (uploadResultCallBack != null) {
                uploadResultCallBack.onResult(state);
            }
            return;
        }

        //如果filePath有值，上传该文件，否则上传字节数组
        final String filePath = request.getFilePath();

        String endpoint = uploadToken.getEndpoint();
        String accessKeyId = uploadToken.getAccessKeyId();
        String accessKeySecret = uploadToken.getAccessKeySecret();
        String securityToken = uploadToken.getAccessToken();

        ///////////////////////////////////////////////////////////////////////////////////////
        // 初始化OSS Client
        if (ossCredentials == null) {
            ossCredentials = new OssCredentials(accessKeyId, accessKeySecret, securityToken);
        }
        // These setters run on every call, even right after construction, so the reused
        // credentials object holds this token's keys.
        ossCredentials.setAccessKeyId(accessKeyId);
        ossCredentials.setAccessKeySecret(accessKeySecret);
        ossCredentials.setSecurityToken(securityToken);

        if (ossClient == null) {
            ossClient = new OssUploadServiceImpl(AppContextHolder.getContext(), endpoint, ossCredentials, null);
        } else {
            ossClient.setConfig(ossCredentials);
        }

        OssUploadServiceImpl ossService = ossClient;
        String fileId = uploadFile.getFileId();
        String objectKey = uploadFile.getObjectId();
        String bucket = uploadToken.getBucket();
        byte[] fileBytes = request.getFileBytes();

        OssPutObjectRequest resumablePutRequest;
        if (!TextUtils.isEmpty(filePath)) {
            resumablePutRequest = new OssPutObjectRequest(bucket, objectKey, filePath);
        } else {
            resumablePutRequest = new OssPutObjectRequest(bucket, objectKey, fileBytes);
        }

        // The token's callback URL, body type and body are passed through unchanged, null values
        // included, and the file id travels as the custom variable x:fileId.
        final HashMap<String, String> callbackParams = new HashMap<>();
        callbackParams.put("callbackUrl", uploadToken.getCallbackUrl());
        callbackParams.put("callbackBodyType", uploadToken.getCallbackBodyType());
        callbackParams.put("callbackBody", uploadToken.getCallbackBody());
        resumablePutRequest.setCallbackParam(callbackParams);

        final HashMap<String, String> customParams = new HashMap<>();
        customParams.put("x:fileId", fileId);
        resumablePutRequest.setCallbackVars(customParams);
        resumablePutRequest.setProgressCallback(new NoopProgressListener());

        // The put request goes to listParts, and its completion listener drives the rest of the
        // flow.
        ossService.listParts(resumablePutRequest, new OssCompletionListener<OssPutObjectRequest, OssPutObjectResult>() {
            @Override
            public void onSuccess(OssPutObjectRequest ossRequest, OssPutObjectResult result) {
                OssPutObjectRequest resumablePutRequest = (OssPutObjectRequest) ossRequest;
                OssPutObjectResult ossPutObjectResult = (OssPutObjectResult) result;
                //第二次拉取文件处理状态
                prepareUpload(Uploader.this, request, state, uploadResultCallBack);
            }

            @Override
            public void onFailure(OssPutObjectRequest ossRequest, ClientException clientException, ServiceException serviceException) {
                OssPutObjectRequest resumablePutRequest = (OssPutObjectRequest) ossRequest;
                if (serviceException != null) {
                    // A service error with status code 203 is handled like success and still leads
                    // on to the status query; every other failure, client errors included, gets
                    // status 8.
                    if (serviceException.getStatusCode() == 203) {
                        prepareUpload(Uploader.this, request, state, uploadResultCallBack);
                        return;
                    }
                }
                state.setStatus(8);
                // This failure is posted, while the early failures above call the listener
                // directly on the current thread.
                ServiceLocator.get(LegacyRunnableService.class).post(new ServerErrorNotifier(uploadResultCallBack, state));
            }
        });
    }
}
