/*
 * Adapts an upload-result listener to the page: each FileUploadResult goes to applyUploadResult on
 * the page held by the wrapped PublishUploadListener. Both that listener and its page must be
 * non-null when a result arrives.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import file.upload.FileUploadResult;
import file.upload.UploadResultListener;

public final class PublishResultCallback implements UploadResultListener {
    public final PublishUploadListener listener;

    public PublishResultCallback(PublishUploadListener publishUploadListener) {
        this.listener = publishUploadListener;
    }

    @Override
    public final void onResult(FileUploadResult fileUploadResult) {
        this.listener.page.applyUploadResult(fileUploadResult);
    }
}
