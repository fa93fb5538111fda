package ossupload;

import com.uc.framework.fileupdown.upload.TaskConfig;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uploadsource.UploadSource;

/**
 * What one upload to object storage needs before its data is sent: the bucket and object key it
 * goes to, the storage endpoint, the upload id of a multipart upload, the part size, the fields
 * of the server's upload callback, and the local files it reads from (the first one added is
 * the file being uploaded).
 */
public class BaseUploadTask {

    protected TaskConfig config;
    private String mBucketName;
    private String mObjectKey;
    private URI mEndpoint;
    private String mUploadId;
    private long mPartSize;
    private final Map<String, String> mCallbackParams = new HashMap<>();
    private final List<UploadSource> mSources = new ArrayList<>();

    public BaseUploadTask(String bucketName, String objectKey, TaskConfig config) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        this.config = config;
    }

    public TaskConfig getTaskConfig() {
        return config;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public void setObjectKey(String objectKey) {
        mObjectKey = objectKey;
    }

    /** The storage endpoint the data is sent to. */
    public URI getUploadUri() {
        return mEndpoint;
    }

    public void setEndpoint(URI endpoint) {
        mEndpoint = endpoint;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadId(String uploadId) {
        mUploadId = uploadId;
    }

    public long getPartSize() {
        return mPartSize;
    }

    public void setPartSize(long partSize) {
        mPartSize = partSize;
    }

    /** Replaces the fields sent along for the server's upload callback. */
    public void setCallbackParams(Map<String, String> params) {
        mCallbackParams.clear();
        if (params != null) {
            mCallbackParams.putAll(params);
        }
    }

    public synchronized void addSource(UploadSource source) {
        if (source != null) {
            mSources.add(source);
        }
    }

    /** The file being uploaded: the first source added, or null before any was. */
    public synchronized UploadSource getSource() {
        return mSources.isEmpty() ? null : mSources.get(0);
    }

    public File getFile() {
        UploadSource source = getSource();
        return source == null ? null : source.getFile();
    }

    /** The path of the file being uploaded; "" before a source was added. */
    public String getFilePath() {
        UploadSource source = getSource();
        return source == null ? "" : source.getFilePath();
    }
}
