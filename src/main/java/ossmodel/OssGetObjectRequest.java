package ossmodel;

import com.bririlin.sdk.android.oss.model.OSSRequest;

import progress.ProgressListener;

/**
 * A request to fetch one object from object storage (OSS): the bucket, the object's key and the
 * listener told of the download's progress.
 */
public class OssGetObjectRequest extends OSSRequest {

    private String bucketName;
    private String objectKey;
    private ProgressListener progressListener;

    public OssGetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
