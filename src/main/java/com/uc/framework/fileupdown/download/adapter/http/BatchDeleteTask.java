/*
 * Makes one pass over all downloader tasks and deletes those owned by a given tag and selected by
 * a key list. It snapshots each owned task into a result object. For every selected task it posts
 * a DeleteTaskRunnable to the shared downloader, and first posts a pause when the task is in state
 * 6 or 3.
 */
package com.uc.framework.fileupdown.download.adapter.http;

import com.uc.quark.QuarkDownloader;

import java.util.ArrayList;
import java.util.List;

import filetransfer.AiFullscreenDetectedResult;
import util.CollectionUtil;

public final class BatchDeleteTask
        implements Runnable {

    
    /**
     * Owner value compared against each task's owner; when null, nothing is collected and the run
     * does nothing.
     */
    public final String tag;

    public final boolean invertFilter;

    /**
     * Raw list of task log keys, tested only with contains; whether it selects or spares a task
     * depends on invertFilter.
     */
    public final List urlList;

  
    public final boolean deleteFiles;

    
    public final HttpFileDownloadImpl owner;

    public BatchDeleteTask(HttpFileDownloadImpl owner, String tag, boolean invertFilter, List urlList, boolean deleteFiles) {
        this.owner = owner;
        this.tag = tag;
        this.invertFilter = invertFilter;
        this.urlList = urlList;
        this.deleteFiles = deleteFiles;
    }

    @Override
    public final void run() {
        String tag = this.tag;

        ArrayList<AiFullscreenDetectedResult> canDelete = new ArrayList<>();
        if (tag != null) {
            List<QuarkDownloader.Task> records = QuarkDownloader.getInstance().getAllTasks();
            for (QuarkDownloader.Task task : records) {
                if (tag.equals(task.getOwner())) {
                    AiFullscreenDetectedResult candidate = new AiFullscreenDetectedResult();
                    candidate.taskId = String.valueOf(task.getTaskId());
                    candidate.key = task.getLogKey();
                    candidate.title = task.getTitle();
                    candidate.filePath = task.getFilePath();
                    candidate.fileName = task.getFileName();
                    candidate.totalSize = (int) task.getTotalSize();
                    int state = task.getState();
                    // True for states 6 and 3, which getStatus maps to RUNNING; only such tasks
                    // get a pause posted ahead of their delete.
                    candidate.completed = state == 6
                            || state == 3;
                    canDelete.add(candidate);
                }
            }
        }

        if (!CollectionUtil.isEmpty(canDelete)) {
            for (AiFullscreenDetectedResult item : canDelete) {
                // Listed keys are kept when invertFilter is set, unlisted ones otherwise
                boolean match = invertFilter && urlList.contains(item.key)
                        || !invertFilter && !urlList.contains(item.key);
                if (match) {
                    continue;
                }
                // Example: with invertFilter false and urlList holding key k, a task with key k in
                // state 3 gets a pause and then a delete posted, while a task whose key is absent
                // is skipped.
                if (item.completed) {
                    final String refId = item.taskId;
                    QuarkDownloader.getInstance()
                            .post(() -> HttpFileDownloadImpl.pauseTaskById(owner, refId));
                }
                final String refId = item.taskId;
                QuarkDownloader.getInstance()
                        .post(new DeleteTaskRunnable(owner, refId, deleteFiles));
            }
        }

    }
}
