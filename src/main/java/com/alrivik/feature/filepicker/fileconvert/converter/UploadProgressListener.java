/*
 * Tracks the upload phase for startOfficeConvert. onProgress shows the stored progress plus this
 * phase's share for the uploads done so far, and commits the full share once all are done; onError
 * records the upload error with the reporter and fails the Office conversion through the callback.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import java.util.Map;

/**
 * 上传过程监听器，实现 UploadTimeoutState.UploadListener 的处理逻辑。
 */
class UploadProgressListener implements UploadTimeoutState.UploadListener {
    final FileConverter converter;
    final FileConverter.ConvertCallback callback;
    final Map taskByName;

    UploadProgressListener(FileConverter converter, FileConverter.ConvertCallback callback,
                            Map taskByName) {
        this.converter = converter;
        this.callback = callback;
        this.taskByName = taskByName;
    }

    public void onProgress(int completed, int total) {
        int progress = converter.getProgress();
        // Example: stored progress 0 (Office only) and total 3: completed 1 shows (int) 111.11 =
        // 111, and completed 3 shows 333 and stores 333. total is at least 1, because
        // startOfficeConvert runs this only with a non-empty task list.
        progress = progress + (int) (completed * (FileConverter.UPLOAD_PROGRESS_WEIGHT / total));
        if (completed == total) {
            converter.setProgress((int) (converter.getProgress() + FileConverter.UPLOAD_PROGRESS_WEIGHT));
        }
        converter.postProgress(progress, converter.getTotalProgress(), converter.buildProgressText());
    }

    public void onError(int errorCode, String errorMsg) {
        if (converter.getReporter() != null) {
            converter.getReporter().onUploadError(errorCode, errorMsg);
        }
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg, null);
        }
    }
}
