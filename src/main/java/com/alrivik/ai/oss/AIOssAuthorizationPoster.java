/*
 * Sends one local file to OSS, either as a single signed HTTP PUT (uploadFile) or as a multipart
 * upload through OssUploadServiceImpl (uploadFileMultipart). Both read the target host, bucket,
 * object and signing headers from an AIOssTokenResponse. Both report through notifyProgress with
 * state 1 while running, 2 on success and 3 on failure. Each ends the RxJava emitter with either
 * onNext of a ToolPanelNavigator and onComplete, or onError of an AIOssException marked
 * "file_put". A one-element float array is shared with the progress callbacks, so a failure report
 * carries the last fraction they stored. UploadMetrics.uploadStat is started on entry and ended on
 * both exits.
 */
package com.alrivik.ai.oss;

import com.bririlin.sdk.android.oss.ServiceException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;

import appcontext.AppContextHolder;
import uploadsource.FileUploadSource;
import app.upload3.OssUploadServiceImpl;
import app.upload3.UploadConfig2;
import ossrequest.FilePutRequest;
import util.StringUtils2;

import java.io.File;
import java.util.HashMap;

class AIOssAuthorizationPoster {

    /**
     * Packs progress, file path and state into a fresh map for each call, then hands it to the
     * listener; a null listener makes the call a no-op apart from building the map.
     */
    private void notifyProgress(String filePath, float progress, int type, AIOssTokenResponse tokenResponse,
                                ProgressListener listener) {
        HashMap<String, Object> otherParams = new HashMap<>();
        otherParams.put("progress", progress);
        otherParams.put("file_path", filePath);
        otherParams.put("state", type);
        // Without a token response the map holds only progress, file_path and state, with no
        // biz_id or entry.
        if (tokenResponse != null) {
            otherParams.put("biz_id", tokenResponse.bizId);
            otherParams.put("entry", tokenResponse.entry);
        }
        if (listener != null) {
            listener.onProgress(progress, type, otherParams);
        }
    }

    // Lets the upload callbacks of this package report progress through a poster.
    static void postProgress(AIOssAuthorizationPoster poster, String filePath, float progress, int type,
                             AIOssTokenResponse tokenResponse, ProgressListener listener) {
        poster.notifyProgress(filePath, progress, type, tokenResponse, listener);
    }

    /**
     * Builds a PUT whose body is streamed from the file, with host, date, MD5 and authorization
     * headers taken from the token, and executes it on the calling thread. Only a successful
     * response counts as success; anything else, including a thrown exception, falls through to
     * the shared failure block after the try.
     */
    public static void uploadFile(AIOssAuthorizationPoster poster, final UploadMetrics context,
                                  final AIOssTokenResponse tokenResponse, final ProgressListener listener,
                                  io.reactivex.ObservableEmitter singleEmitter) {
        HttpResponse response = null;
        String errorMsg = "";
        String ossEndPoint = "";
        int errorCode = 0;
        String parentPath = "";
        // Held in an array so the progress state object can write the latest fraction back into it
        // for the failure report.
        float[] progress = {0.0f};
        if (context != null) {
            context.uploadStat.start();
        }
        // A null tokenResponse or missing nested data throws here and is caught below, so the
        // caller still gets onError rather than an uncaught exception.
        try {
            String objectKey = tokenResponse.entry;
            FileInfo2 multipartUploadFileInfo = tokenResponse.uploadFileInfo;
            parentPath = multipartUploadFileInfo.filePath;
            String contentMd5 = multipartUploadFileInfo.contentMd5;
            AIOssTokenResponse.AIOssTokenData aiOssTokenData = tokenResponse.data;
            ossEndPoint = tokenResponse.data.host + "/" + tokenResponse.data.object;

            HttpRequest.Builder httpRequestBuilder = new HttpRequest.Builder();
            // Connect timeout of 60 s and read timeout of 300 s, both in milliseconds.
            httpRequestBuilder.connectTimeout(60_000);
            httpRequestBuilder.readTimeout(300_000);

            httpRequestBuilder.method("PUT").upload(
                            new ProgressTrackingInputStream(new File(parentPath), new UploadProgressState(poster, progress, parentPath, tokenResponse, listener))
                    )
                    .url(ossEndPoint)
                    .contentType("application/octet-stream")

                    .addHeader("Host", aiOssTokenData.bucket + "." + aiOssTokenData.endpoint)
                    .addHeader("Date", aiOssTokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", aiOssTokenData.authorization);
            ULog.d("AIOss_AuthorizationPoster", "uploadFile filePath=" + parentPath + ", object=" + aiOssTokenData.object);
            // Token-supplied headers are added after the fixed ones, one per item, in list order.
            if (aiOssTokenData.ossHeaders != null) {
                for (AIOssTokenResponse.AIOssTokenData.OssHeadersItem item : aiOssTokenData.ossHeaders) {
                    httpRequestBuilder.addHeader(item.key, item.value);
                }
            }
            httpRequestBuilder.addHeader("User-Agent", null);
            httpRequestBuilder.addHeader("Accept-Encoding", null);
            httpRequestBuilder.addHeader("Connection", null);
            httpRequestBuilder.addHeader("Accept-Language", null);

            response = httpRequestBuilder.execute();
            // A null response or a non-successful one goes to the else branch, where the code and
            // message come from response.error() when it exists and otherwise stay 0 and "".
            if (response != null && response.isSuccessful()) {
                ULog.d("AIOss_AuthorizationPoster", "uploadFile headers=" + response.headers());
                response.close();
                // Reports completion as progress 1 with state 2 before emitting the result, so
                // listeners see 100% before downstream mapping runs.
                poster.notifyProgress(parentPath, 1, 2, tokenResponse, listener);
                ToolPanelNavigator ossResponse = new ToolPanelNavigator(
                        aiOssTokenData.endpoint, aiOssTokenData.bucket, aiOssTokenData.object);
                ossResponse.tokenResponse = tokenResponse;
                if (context != null) {
                    context.uploadStat.end();
                }
                singleEmitter.onNext(ossResponse);
                singleEmitter.onComplete();
                return;
            } else {
                if (response != null && response.error() != null) {
                    errorCode = response.error().errorCode();
                }
                if (response != null && response.error() != null) {
                    errorMsg = response.error().getMessage();
                }
            }
        } catch (Exception e) {
            // Only the message is kept here; errorCode stays 0 for exceptions.
            errorMsg = "uploadFile error, " + e.getMessage();
        } finally {
            // Runs on both the success return and the failure fall-through, so the response is
            // closed whichever way the try block ends.
            if (response != null) {
                response.close();
            }
        }
        // Reached on every path that did not return: a failed response or an exception.
        ULog.e("AIOss_AuthorizationPoster", "uploadFile fail, errorMsg=" + errorMsg);
        // progress[0] is still 0 unless a callback given the array updated it, so the failure
        // report shows how far the upload got.
        poster.notifyProgress(parentPath, progress[0], 3, tokenResponse, listener);
        AIOssException ossException = new AIOssException(errorCode, errorMsg);
        ossException.setFailAt("file_put");
        ossException.setReqUrl(ossEndPoint);
        if (context != null) {
            context.uploadStat.end();
        }
        singleEmitter.onError(ossException);
        singleEmitter.onComplete();
    }


    /**
     * Stores and reports the fraction done with state 1; for example, 3 of 4 bytes gives 0.75. A
     * totalSize of 0 gives NaN or Infinity under float division.
     */
    public static void onMultipartProgress(AIOssAuthorizationPoster aiOssAuthorizationPoster, float[] progress, String parentPath, AIOssTokenResponse tokenResponse, ProgressListener listener, long currentSize, long totalSize) {
        progress[0] = ((float) currentSize) / ((float) totalSize);
        aiOssAuthorizationPoster.notifyProgress(parentPath, progress[0], 1, tokenResponse, listener);
    }

    /**
     * Multipart variant: runs the client synchronously and treats a non-null result from
     * getObjectMeta on the put request as success. A null result and any exception both lead to
     * the same failure block.
     */
    public static void uploadFileMultipart(AIOssAuthorizationPoster aiOssAuthorizationPoster, final UploadMetrics uploadMetrics, final AIOssTokenResponse tokenResponse, int partSize, ProgressListener listener, String uploadId, io.reactivex.ObservableEmitter singleEmitter) {
        String errorMsg = null;
        String parentPath = null;
        String ossEndPoint = "";
        int errorCode = 0;
        final float[] progress = {0.0f};
        if (uploadMetrics != null) {
            uploadMetrics.uploadStat.start();
        }
        try {
            parentPath = "";
            String objectKey = tokenResponse.entry;
            parentPath = tokenResponse.uploadFileInfo.filePath;
            AIOssTokenResponse.AIOssTokenData aiOssTokenData = tokenResponse.data;
            ossEndPoint = tokenResponse.data.host + "/" + tokenResponse.data.object;
            FilePutRequest filePutRequest = new FilePutRequest<>(aiOssTokenData.bucket, aiOssTokenData.object, new FileUploadSource(new File(parentPath)));
            // partSize is in KB and turned into bytes, with a non-positive value falling back to
            // 1024 KB; 0 becomes 1048576 bytes and 512 becomes 524288.
            filePutRequest.setPartSize((partSize > 0 ? partSize : 1024) * 1024);
            // Effectively final copy so the callback and the success path can capture the path.
            final String parentPath2 = parentPath;
            filePutRequest.setProgressCallback(new UploadProgressAdapter(aiOssAuthorizationPoster, progress, parentPath2, tokenResponse, listener));
            // The uploadId argument and the token response go to TokenFetcher, which the client is
            // built with below.
            TokenFetcher tokenFetcher = new TokenFetcher(aiOssAuthorizationPoster, uploadId, tokenResponse);
            UploadConfig2 uploadConfig = new UploadConfig2();
            uploadConfig.setSocketTimeoutMillis(60000);
            uploadConfig.setConnectTimeoutMillis(300_000);
            OssUploadServiceImpl ossClient
                    = new OssUploadServiceImpl(
                    AppContextHolder.getAppContext(),
                    aiOssTokenData.endpoint,
                    tokenFetcher,
                    uploadConfig
            );
            if (ossClient.getObjectMeta(filePutRequest) != null) {
                aiOssAuthorizationPoster.notifyProgress(parentPath2, 1, 2, tokenResponse, listener);
                ToolPanelNavigator ossResponse = new ToolPanelNavigator(
                        aiOssTokenData.endpoint, aiOssTokenData.bucket, aiOssTokenData.object);
                ossResponse.tokenResponse = tokenResponse;
                if (uploadMetrics != null) {
                    uploadMetrics.uploadStat.end();
                }
                singleEmitter.onNext(ossResponse);
                singleEmitter.onComplete();
                return;
            }
            // Reached only when the call returned null without throwing.
            errorMsg = "uploadFileMultipart error, result=null";
        } catch (Exception e) {
            // Only a ServiceException supplies a code, parsed from its string error code by
            // StringUtils2.toInt with 0 as the fallback argument; every other exception leaves the
            // code at 0.
            errorCode = e instanceof ServiceException
                    ? StringUtils2.toInt(((ServiceException) e).getErrorCode(), 0) : 0;
            errorMsg = "uploadFileMultipart error, exception=" + e.getMessage();
        }
        ULog.e("AIOss_AuthorizationPoster", "uploadFileMultipart fail, errorMsg=" + errorMsg);
        aiOssAuthorizationPoster.notifyProgress(parentPath, progress[0], 3, tokenResponse, listener);
        // The message gets the "uploadFileMultipart error" prefix a second time on top of the one
        // already in errorMsg.
        AIOssException ossException = new AIOssException(errorCode, "uploadFileMultipart error, errorMsg=" + errorMsg);
        ossException.setFailAt("file_put");
        ossException.setReqUrl(ossEndPoint);
        if (uploadMetrics != null) {
            uploadMetrics.uploadStat.end();
        }
        singleEmitter.onError(ossException);
        singleEmitter.onComplete();
    }
}
