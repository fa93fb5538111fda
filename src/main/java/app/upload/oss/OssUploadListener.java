/*
 * Upload listener that holds the upload task, a progress array, the local path and the remote
 * name, each given to the constructor and kept in a public final field.
 */
package app.upload.oss;

import com.bririlin.publish.framework.upload.oss.OssUploadTask;
import com.bririlin.publish.framework.upload.oss.OssUploader;

/**
 * Oss 上传监听
 */
public final class OssUploadListener implements OssUploader.UploadListener {

    public final OssUploadTask uploadTask;
    public final float[] progressValues;
    public final String localPath;
    public final String remoteName;

    public OssUploadListener(OssUploadTask uploadTask, float[] progressValues, String localPath, String remoteName) {
        this.uploadTask = uploadTask;
        this.progressValues = progressValues;
        this.localPath = localPath;
        this.remoteName = remoteName;
    }

    @Override
    public void onUploadState(int uploadState, long currentSize, long totalSize) {

    }
}
