/*
 * Forwards each progress callback to AttachmentComponent.logProgress, casting the request to
 * OssGetObjectRequest and passing both long values unchanged.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import ossmodel.OssGetObjectRequest;

import progress.ProgressListener;

public final class UploadProgressListener implements ProgressListener {
    @Override
    public final void onProgress(Object obj, long j, long j2) {
        AttachmentComponent.logProgress((OssGetObjectRequest) obj, j, j2);
    }
}
