package ossrequest;

import ossmodel.ObjectQueryRequest;
import progress.ProgressListener;
import uploadsource.UploadSource;

/**
 * A multipart PUT of one local file into a bucket under an object key: the source it is read
 * from, the size of each part and who is told of the progress.
 */
public class FilePutRequest<T extends FilePutRequest> extends ObjectQueryRequest {

    private final UploadSource uploadSource;

    private long partSize;

    private ProgressListener progressCallback;

    public FilePutRequest(String bucketName, String objectKey, UploadSource uploadSource) {
        super(bucketName, objectKey);
        this.uploadSource = uploadSource;
    }

    public UploadSource getUploadSource() {
        return uploadSource;
    }

    public long getPartSize() {
        return partSize;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public ProgressListener getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }
}
