/*
 * Uploads a file as one single part and reports the outcome. call() runs the task's start hook and
 * lets prepareUpload() end the work early; otherwise it uploads one part and passes it to
 * onPartsUploaded before reporting success. Failures go to the completion listener and are
 * rethrown. uploadPart() takes the upload URL and signature from the first part_info_list entry,
 * resolves the host, builds the request with its headers, sends it through the client and reports
 * timing and transfer stats to the task's listener. The CancelToken is checked before and after
 * the transfer.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.bririlin.sdk.android.oss.TaskCancelException;
import com.bririlin.sdk.android.oss.common.utils.f_2;
import com.bririlin.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.TaskConfig;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

import gq0.OssUploadOutput;
import ossrequest.OssUploadRequest;

import uploadcore.UploadListener;

import osscallback.ProgressListener;
import osscallback.OssCompletionListener;

import ossclient.OssClient;

import model.UploadPart;
import ossmodel.UploadResponse;

import cancel.CancelToken;

import org.json.JSONArray;
import org.json.JSONObject;

import hash.HashCallback;

public class UploadPartTask extends OSSRequest implements Callable, HashCallback {
    private final OssUploadTask task;

    private final OssCompletionListener<OssUploadTask, OssUploadOutput> listener;

    private final CancelToken controller;

    private final OssClient uploader;

    public UploadPartTask(OssUploadTask task, OssCompletionListener<OssUploadTask, OssUploadOutput> listener,
                          CancelToken controller, OssClient uploader) {
        this.task = task;
        this.listener = listener;
        this.controller = controller;
        this.uploader = uploader;
        // The task holds this request as its client from construction on, before call() runs.
        task.mClient = this;
    }

    @Override
    public Object call() throws Exception {
        OssCompletionListener<OssUploadTask, OssUploadOutput> uploadCallback = this.listener;
        OssUploadTask uploadTask = this.task;
        try {
            uploadTask.onStarted();
            // A true result means nothing needs sending, so success is reported without calling
            // uploadPart().
            if (uploadTask.prepareUpload()) {
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(uploadTask, null);
                }
            } else {
                uploadTask.onFinished();
                UploadPart uploadPart = uploadPart();
                // Checked again after the transfer, so a cancel during the upload is not reported
                // as success and the part is not recorded.
                throwIfCancelled();
                uploadTask.onPartsUploaded(Collections.singletonList(uploadPart));
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(uploadTask, null);
                }
            }
            return null;
        } catch (ServiceException e) {
            if (uploadCallback != null) {
                uploadCallback.onFailure(uploadTask, null, e);
            }
            throw e;
        } catch (Exception e2) {
            // Any other exception is wrapped as a ClientException; if the token is cancelled the
            // task is paused before the failure is reported.
            ClientException clientException = e2 instanceof ClientException ? (ClientException) e2 : new ClientException(e2.toString(), e2);
            if (this.controller.getState().isCancelled()) {
                uploadTask.pause();
            }
            if (uploadCallback != null) {
                uploadCallback.onFailure(uploadTask, clientException, null);
            }
            throw clientException;
        }
    }

    @Override
    public void checkCancelled() throws Exception {
        throwIfCancelled();
    }

    protected void throwIfCancelled() throws ClientException {
        if (this.controller.getState().isCancelled()) {
            TaskCancelException taskCancelException = new TaskCancelException("singlePart cancel");
            throw new ClientException(taskCancelException.getMessage(), taskCancelException, Boolean.TRUE);
        }
    }

    protected UploadPart uploadPart() throws Exception {
        OssUploadTask uploadTask = this.task;
        // This check sits before the try, so a cancel here skips the failure stats and is not
        // rewrapped as an ErrorCodeException.
        throwIfCancelled();
        long uptimeMillis = SystemClock.uptimeMillis();
        DataInputStream dataInputStream = null;
        long partSize = 0;
        UploadListener uploadListener;
        UploadResponse response;
        try {
            FileUploadRecord record = uploadTask.mRecord;
            FileUploadRecord fileUploadRecord = uploadTask.mRecord;
            TaskConfig taskConfig = uploadTask.getTaskConfig();
            // In-memory content data takes precedence over the config's input stream; either
            // stream is closed in the finally block.
            byte[] contentData = fileUploadRecord.getContentData();
            dataInputStream = (contentData != null) ? new DataInputStream(new ByteArrayInputStream(contentData)) :
                    new DataInputStream(uploadTask.getTaskConfig().openInputStream());
            // partSize is the configured length, not a count of bytes sent; it feeds the final
            // stats and the part's size.
            partSize = taskConfig.getLength();
            JSONArray partInfoList = record.getMetaInfo().optJSONArray("part_info_list");
            // Only the first entry is used; a missing or empty list fails before any network call.
            if (partInfoList == null || partInfoList.length() <= 0) {
                throw new ClientException("part_info_list is null");
            }
            JSONObject partInfo = partInfoList.optJSONObject(0);
            String uploadUrl = partInfo.optString("upload_url");
            JSONObject signatureInfo = partInfo.optJSONObject("signature_info");
            String result;
            // A missing signature_info yields an empty signature, which the next check rejects
            // just like an empty upload_url.
            if (signatureInfo != null) {
                result = signatureInfo.optString("signature");
            } else {
                result = "";
            }
            if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(result)) {
                throw new ClientException("upload url is null or signature is null");
            }
            // Only the URL is used here, but the resolver may also change the record's upload host
            // and notify the listener.
            final String url = UploadHostResolver.resolveUploadHost(uploadTask, uploadUrl, record.getUploadHost()).url;
            // Part number 1 matches the single slice reported below and the part built at the end.
            OssUploadRequest ossUploadRequest = new OssUploadRequest(uploadTask.getUploadId(), 1);
            URI uri = URI.create(url);
            ossUploadRequest.setUri(uri);
            ossUploadRequest.setRecord(record);
            ((HashMap) ossUploadRequest.getHeaders()).put("Authorization", result);
            ((HashMap) ossUploadRequest.getHeaders()).put("Content-Type", "application/octet-stream");
            // Extra headers are added after Authorization and Content-Type, so a key of the same
            // name replaces them; empty keys or values are skipped.
            JSONObject extraHeaders = record.getMetaInfo().optJSONObject("headers");
            if (extraHeaders != null) {
                Iterator<String> keys = extraHeaders.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = extraHeaders.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        ((HashMap) ossUploadRequest.getHeaders()).put(key, value);
                    }
                }
            }

            ossUploadRequest.setRecord(record);
            ossUploadRequest.setInputStream(dataInputStream);
            // The record host is set again from the host actually in the request URL, after
            // whatever the resolver stored.
            record.setUploadHost(uri.getHost());
            final String host = uri.getHost();

            uploadListener = uploadTask.mListener;
            if (uploadListener != null) {
                uploadListener.onSliceCount(fileUploadRecord, 1);
            }
            // Progress reports carry the host and URL captured above, which is why both are final
            // locals.
            ossUploadRequest.setProgressCallback(new ProgressListener() {
                @Override
                public void onProgress(Object request, long currentSize, long totalSize) {
                    OssUploadTask task = UploadPartTask.this.task;
                    UploadListener listener = task.mListener;
                    if (listener != null) {
                        listener.onPartTransferStats(task.mRecord, host, 1, currentSize, url);
                    }
                }
            });
            response = this.uploader.uploadPart(uploadTask, ossUploadRequest);
        } catch (Exception e) {
            // On failure the listener gets start and end uptime and their difference; non-service
            // exceptions become an ErrorCodeException with code 0 and an [uploadPart] message
            // prefix.
            long uptimeMillis2 = SystemClock.uptimeMillis();
            UploadListener errorListener = uploadTask.mListener;
            if (errorListener != null) {
                errorListener.onPartFinished(uploadTask.mRecord, 1, uptimeMillis, uptimeMillis2, uptimeMillis2 - uptimeMillis, e, null, false);
            }
            Exception errorCodeException = e instanceof ServiceException ? e : new ErrorCodeException(0, "[uploadPart]" + (e.getMessage() != null ? e.getMessage() : e.toString()));
            throw errorCodeException;
        } finally {
            f_2.b(dataInputStream);
        }
        long uptimeMillis2 = SystemClock.uptimeMillis();
        // Uptime-based timing keeps elapsed unaffected by wall-clock changes.
        long elapsed = uptimeMillis2 - uptimeMillis;
        if (uploadListener != null) {
            uploadListener.onPartTransferStats(uploadTask.mRecord, uploadTask.mRecord.getUploadHost(), 1, partSize, response != null ? response.getRequestId() : null);
        }
        HashMap responseHeaders = response != null ? response.getResponseHeaders() : null;
        // The success flag given to onPartFinished is false when the token was cancelled during
        // the transfer, even though a response arrived.
        boolean notCancelled = !this.controller.getState().isCancelled();
        UploadListener statListener = uploadTask.mListener;
        if (statListener != null) {
            statListener.onPartFinished(uploadTask.mRecord, 1, uptimeMillis, uptimeMillis2, elapsed, null, responseHeaders, notCancelled);
        }
        // A null response yields a null part, which call() still wraps in a one-element list for
        // onPartsUploaded.
        UploadPart uploadPart = null;
        if (response != null) {
            uploadPart = new UploadPart(1, response.getETag());
            uploadPart.setSize(partSize);
        }
        return uploadPart;
    }
}
