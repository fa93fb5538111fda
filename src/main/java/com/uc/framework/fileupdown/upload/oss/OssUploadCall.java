/*
 * Performs one form-based multipart upload of a task's file to OSS as a Callable. call() runs the
 * task's lifecycle hooks. upload() then builds form fields from the record's "upload_auth"
 * metadata and streams them, with the file content, as one multipart body through the client's
 * formUpload. Cancellation is checked through the shared CancelToken before sending. Results,
 * timing stats and failures are reported both to the task's UploadListener and to the completion
 * callback.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.os.SystemClock;
import android.util.Base64;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.bririlin.sdk.android.oss.TaskCancelException;
import com.bririlin.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.TaskConfig;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;

import osscallback.OssCompletionListener;

import ossclient.OssClient;

import ossrequest.OssUploadRequest;
import ossupload.OssUploadResult;

import gq0.OssUploadOutput;

import uploadcore.UploadListener;

import cancel.CancelToken;

import org.json.JSONObject;

import hash.HashCallback;

public class OssUploadCall extends OSSRequest implements Callable, HashCallback {
    // Multipart boundary shared by all form uploads
    public static String boundary = UUID.randomUUID().toString();
    private final OssCompletionListener<OssUploadTask, OssUploadOutput> callback;
    private final CancelToken cancelToken;
    private final OssClient client;
    private final OssUploadTask task;

    public OssUploadCall(OssUploadTask task, OssCompletionListener<OssUploadTask, OssUploadOutput> callback, CancelToken token, OssClient client) {
        this.task = task;
        this.callback = callback;
        this.cancelToken = token;
        this.client = client;
        // Gives the task a back-reference to this call; it is set in the constructor, so it exists
        // before call() runs.
        task.mClient = this;
    }

    @Override
    public void checkCancelled() throws Exception {
        this.throwIfCancelled();
    }

    @Override
    public Object call() throws Exception {
        OssCompletionListener<OssUploadTask, OssUploadOutput> callback = this.callback;
        OssUploadTask task = this.task;
        try {
            task.onStarted();
            // When prepareUpload returns true, no request is sent and the callback gets success
            // with null output, so call() returns null.
            boolean skipUpload = task.prepareUpload();
            OssUploadOutput output = null;
            if (skipUpload) {
                if (callback != null) {
                    callback.onSuccess(task, null);
                }
            } else {
                task.onFinished();
                output = upload();
                UploadListener listener = task.mListener;
                if (listener != null) {
                    FileUploadRecord record = task.mRecord;
                    listener.onSuccess(record);
                    task.mReporter.onUploadSucceeded(record);
                }

                if (callback != null) {
                    callback.onSuccess(task, output);
                }
            }
            return output;
        } catch (ServiceException e) {
            if (callback != null) {
                callback.onFailure(task, null, e);
            }
            throw e;
        } catch (Exception e) {
            ClientException clientException;
            // Any other exception is reported as a ClientException, wrapping non-client ones with
            // their toString as the message. The same object is rethrown, so the callback and the
            // caller see one error.
            if (e instanceof ClientException) {
                clientException = (ClientException) e;
            } else {
                clientException = new ClientException(e.toString(), e);
            }
            if (callback != null) {
                callback.onFailure(task, clientException, null);
            }
            throw clientException;
        }
    }

    protected void throwIfCancelled() throws ClientException {
        if (cancelToken.getCancellationHandler().isCancelled()) {
            // The task is paused before throwing, so a cancelled upload leaves the task paused;
            // the thrown ClientException carries a TaskCancelException as its cause.
            task.pause();
            Throwable e = new TaskCancelException("formupload cancel");
            throw new ClientException(e.getMessage(), e, true);
        }
    }

    /**
     * The LinkedHashMap keeps fields in insertion order, which is the order they appear in the
     * multipart body. If upload_auth is missing, the credential fields stay empty strings;
     * optString also yields an empty string for absent keys.
     */
    private Map<String, String> buildFormFields(String name) {
        OssUploadTask task = this.task;
        FileUploadRecord record = task.mRecord;
        JSONObject metaInfo = record.getMetaInfo();
        JSONObject uploadAuth = metaInfo.optJSONObject("upload_auth");
        String fileKey = task.getObjectKey();
        String accessKeyId = "";
        String policy = "";
        String signature = "";
        if (uploadAuth != null) {
            accessKeyId = uploadAuth.optString("key_id");
            policy = uploadAuth.optString("policy");
            signature = uploadAuth.optString("auth_key");
        }

        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("key", fileKey);
        fields.put("Content-Disposition", "attachment;filename=" + name);
        fields.put("OSSAccessKeyId", accessKeyId);
        fields.put("policy", policy);
        fields.put("Signature", signature);
        // The record's callback JSON is Base64 encoded with flag 2 (Base64.NO_WRAP), so the value
        // has no line breaks inside its form part.
        fields.put("callback", Base64.encodeToString(record.getCallback().toString().getBytes(), 2));
        return fields;
    }

    private SequenceInputStream buildMultipartBody(Map<String, String> fields, String name, InputStream input) {
        StringBuffer fieldFormMessage = new StringBuffer();
        int index = 0;
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null values are skipped without advancing index, so the first field actually written
            // still gets no leading CRLF.
            if (value == null) {
                continue;
            }
            // Only the first part starts with a bare "--boundary"; later parts prepend CRLF to end
            // the previous value. For example, two fields give
            // "--B\r\n...value1\r\n--B\r\n...value2".
            if (index == 0) {
                fieldFormMessage.append("--").append(boundary).append("\r\n");
            } else {
                fieldFormMessage.append("\r\n--").append(boundary).append("\r\n");
            }
            fieldFormMessage.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n").append(value);
            ++index;
        }
        InputStream formFieldsInputStream = new ByteArrayInputStream(fieldFormMessage.toString().getBytes());

        OssUploadTask task = this.task;
        FileUploadRecord record = task.mRecord;
        String fileContentType = record.getContentType();
        if (fileContentType == null || fileContentType.equals("")) {
            fileContentType = "application/octet-stream";
        }
        StringBuffer fileFieldFormMessage = new StringBuffer();
        // The file part header starts with CRLF to close the last text value, and the file bytes
        // follow directly after its blank line.
        fileFieldFormMessage.append("\r\n").append("--").append(boundary).append("\r\n");
        fileFieldFormMessage.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                .append(name).append("\"").append("\r\n");
        fileFieldFormMessage.append("Content-Type: ").append(fileContentType).append("\r\n\r\n");
        InputStream fileFieldFormInputStream = new ByteArrayInputStream(fileFieldFormMessage.toString().getBytes());

        byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();
        InputStream endInputStream = new ByteArrayInputStream(endData);

        // SequenceInputStream reads these in order: the text fields, the file part header, the
        // file content, then the closing boundary with its trailing "--".
        Vector<InputStream> streams = new Vector<>();
        streams.add(formFieldsInputStream);
        streams.add(fileFieldFormInputStream);
        streams.add(input);
        streams.add(endInputStream);

        Enumeration<InputStream> e = streams.elements();

        return new SequenceInputStream(e);
    }

    protected OssUploadOutput upload() throws Exception {
        OssUploadTask task = this.task;
        // Cancellation is checked here once, before any stream is built; a later cancel does not
        // stop the request in this method but does set the success flag below to false.
        throwIfCancelled();
        InputStream multiPartInputStream = null;
        long startTime = SystemClock.uptimeMillis();
        long contentLength = 0;
        OssUploadResult response;
        try {
            URI uri = task.getUploadUri();
            FileUploadRecord record = task.mRecord;
            TaskConfig config = task.getTaskConfig();
            Map<String, String> fields = buildFormFields(config.getFileName());
            byte[] fileBytes = record.getContentData();
            // In-memory content data takes precedence over the config's input stream, and the
            // record is marked with the source that was used.
            if (fileBytes != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes);
                multiPartInputStream = buildMultipartBody(fields, config.getFileName(), new DataInputStream(bis));
                record.setUploadByFormData();
            } else {
                InputStream dis = new DataInputStream(task.getTaskConfig().getInputStream());
                multiPartInputStream = buildMultipartBody(fields, config.getFileName(), dis);
                record.setUploadByForm();
            }

            // contentLength is set only after the body is built, so a failure before this line
            // reports 0 bytes in the stat.
            contentLength = config.getFileSize();
            OssUploadRequest request = new OssUploadRequest(task.getBucketName(), task.getObjectKey(), task.getFilePath());
            request.setFormFields(fields);
            request.setUri(uri);
            request.setRecord(record);
            request.setInputStream(multiPartInputStream);

            response = client.formUpload(task, request);
        } catch (Exception e) {
            long endTime = SystemClock.uptimeMillis();
            UploadListener listener = task.mListener;
            if(listener != null) {
                listener.onUploadStat(task.mRecord, 1, contentLength, startTime, endTime, e, null, false);
            }
            throw e;
        } finally {
            // Runs on both success and failure; multiPartInputStream is still null here if
            // building the body failed.
            com.bririlin.sdk.android.oss.common.utils.f_2.b(multiPartInputStream);
        }

        OssUploadOutput result;
        long endTime = SystemClock.uptimeMillis();
        long spend = endTime - startTime;
        UploadListener listener = task.mListener;
        if(listener != null) {
            listener.onPartUploaded(task.mRecord, response, 0, contentLength);
        }

        HashMap<String, String> headers = response != null ? new HashMap<>(response.getResponseHeader()) : null;
        // A response that arrives after cancellation is still reported and returned, but its stat
        // is marked unsuccessful.
        boolean success = !cancelToken.getCancellationHandler().isCancelled();
        listener = task.mListener;
        if(listener != null) {
            listener.onUploadStat(task.mRecord, 1, contentLength, startTime, endTime, null, headers, success);
        }

        // A null response from formUpload yields a null output, which call() passes to the
        // callback as a success.
        if (response != null) {
            result = new OssUploadOutput();
            result.setRequestId(response.getRequestId());
            result.setClientCrc(response.getClientCrc());
            result.setETag(response.getETag());
            result.setStatusCode(response.getStatusCode());
            result.setServerCrc(response.getServerCrc());
            result.setServerCallbackReturnBody(response.responseBody());
            result.setVersionId(response.getVersionId());
        } else {
            result = null;
        }

        return result;
    }
}
