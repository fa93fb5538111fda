package ossmodel;

import com.bririlin.sdk.android.oss.model.OSSRequest;

import java.util.Map;

import osscallback.ProgressListener;

/**
 * Puts one object into object storage (OSS): the bucket, the object's key and either a local
 * file's path or the bytes to upload. An upload may ask the service to call back an app server
 * (callbackParam: callbackUrl, callbackBody, callbackBodyType) with custom "x:" variables
 * (callbackVars), and may report its progress.
 */
public class OssPutObjectRequest extends OSSRequest {

    private String bucketName;
    private String objectKey;
    private String uploadFilePath;
    private byte[] uploadData;
    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;
    private ProgressListener<OssPutObjectRequest> progressCallback;

    /** Uploads the file at uploadFilePath. */
    public OssPutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** Uploads the given bytes. */
    public OssPutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadData = uploadData;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public byte[] getUploadData() {
        return uploadData;
    }

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    public ProgressListener<OssPutObjectRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressListener<OssPutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
