package ossmodel;

import com.bririlin.sdk.android.oss.model.OSSRequest;

/** Uploads one local file to an object, as a task that can be cancelled. */
public class UploadTaskRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;

    public UploadTaskRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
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
}
