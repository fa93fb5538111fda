/*
 * Progress listener that Uploader attaches to every OSS put request; onProgress ignores the sizes
 * it receives.
 */
package file.upload;

import ossmodel.OssPutObjectRequest;

/**
 * oss上传的进度监听(空实现)
 */
public final class NoopProgressListener implements osscallback.ProgressListener {

    @Override
    public final void onProgress(Object request, long currentSize, long totalSize) {
        OssPutObjectRequest ossPutObjectRequest = (OssPutObjectRequest) request;
    }
}
