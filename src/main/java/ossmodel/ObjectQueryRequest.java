package ossmodel;

import com.bririlin.sdk.android.oss.model.OSSRequest;

/** Asks for the metadata of one object (its size, type, tag) without reading its content. */
public class ObjectQueryRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;

    public ObjectQueryRequest(String bucketName, String objectKey) {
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
}
