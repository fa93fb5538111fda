package com.alrivik.feature.clouddrive.upload.compress;

import com.llvo.media.transcode.LLVOTranscoderListener;

/**
 * The transcoder's listener for one {@link CloudDriveVideoCompressTask}: it writes the run's
 * progress into the task and ends the task's polling loop with SUCCESS when the output is
 * written, or with FAIL (and the transcoder's code as the task's error code) when it fails.
 */
final class BackupDeviceStore implements LLVOTranscoderListener {

    private final CloudDriveVideoCompressTask task;

    BackupDeviceStore(CloudDriveVideoCompressTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        CloudDriveVideoCompressTask.updateProgress(task, progress);
    }

    @Override
    public void onComplete() {
        CloudDriveVideoCompressTask.setProgress(task, 100);
        CloudDriveVideoCompressTask.setEndTime(task, System.currentTimeMillis());
        CloudDriveVideoCompressTask.setState(task, CloudDriveVideoCompressTask.TaskState.SUCCESS);
    }

    @Override
    public void onError(int errorCode) {
        CloudDriveVideoCompressTask.setEndTime(task, System.currentTimeMillis());
        CloudDriveVideoCompressTask.setErrorCode(task, errorCode);
        CloudDriveVideoCompressTask.setState(task, CloudDriveVideoCompressTask.TaskState.FAIL);
    }
}
