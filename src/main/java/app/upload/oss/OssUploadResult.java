/*
 * Value object for one OSS upload outcome. Successful results are built with endpoint, bucket,
 * object, upload name and MD5, while failure() creates an instance with empty strings, the failed
 * flag set and the cause kept. isSuccess reports the inverse of that flag, and setPayload returns
 * this so a caller's payload can be attached in a chained call.
 */
package app.upload.oss;

import android.util.Log;

public class OssUploadResult {
    private final String endpoint;
    private final String bucket;
    private final String object;
    private boolean failed;
    private String uploadName;
    private String contentMd5;
    private Object payload;
    private Throwable error;

    public OssUploadResult(String endpoint,
                           String bucket,
                           String object,
                           String uploadName,
                           String contentMd5) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.object = object;
        this.uploadName = uploadName;
        this.contentMd5 = contentMd5;
    }


    public static OssUploadResult failure(Throwable ex) {
        OssUploadResult result = new OssUploadResult("", "", "", "", "");
        result.failed = true;
        result.error = ex;
        return result;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public Object getPayload() {
        return payload;
    }

    public String getUploadName() {
        return uploadName;
    }

    public String getObject() {
        return object;
    }

    public boolean isSuccess() {
        return !failed;
    }

    public OssUploadResult setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    @Override
    public String toString() {
        // For a successful result error is null, and Log.getStackTraceString gives an empty string
        // for null.
        return "OfficeUploadResult{" +
                "endpoint='" + endpoint + '\'' +
                ", bucket='" + bucket + '\'' +
                ", object='" + object + '\'' +
                ", error='" + failed + '\'' +
                ", errorInfo='" + Log.getStackTraceString(error) + '\'' +
                '}';
    }

}
