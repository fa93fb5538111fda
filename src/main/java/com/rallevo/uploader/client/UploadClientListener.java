/*
 * When a task reports it has finished, removes it from its client through UploadClient.removeTask.
 */
package com.rallevo.uploader.client;

/**
 * 任务监听
 */
class UploadClientListener implements BaseUploadTask.TaskFinishListener {
    final UploadClient client;

    UploadClientListener(UploadClient client) {
        this.client = client;
    }

    @Override
    public void onFinished(BaseUploadTask task) {
        UploadClient.removeTask(client, task);
    }
}
