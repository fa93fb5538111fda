package com.uc.framework.fileupdown.upload.oss;

/**
 * One file to put into object storage: where it goes (bucket and object key), where it comes
 * from, the size of the parts it is sent in, and the upload id of an earlier, unfinished try
 * that it resumes.
 */
public class UploadRequest {
    private final String mBucketName;
    private final String mObjectKey;
    private final String mFilePath;
    private long mPartSize;
    private String mUploadId;

    public UploadRequest(String bucketName, String objectKey, String filePath) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        mFilePath = filePath;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getPartSize() {
        return mPartSize;
    }

    public void setPartSize(long partSize) {
        mPartSize = partSize;
    }

    /** The id of the unfinished upload to resume, or null for a new one. */
    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadId(String uploadId) {
        mUploadId = uploadId;
    }
}
