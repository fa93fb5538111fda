/*
 * Reports a finished video task for videoKey through CloudSignInManager on whichever thread runs
 * it. It then passes the success flag, with the scene, extra info and task type, to
 * CloudSignInVideoTaskReporter.onReportFinished through ThreadManager queue 2.
 */
package com.alrivik.feature.clouddrive.signin;

import com.ucweb.common.util.thread.ThreadManager;

public final class CloudSignInReportTask implements Runnable {
    public final String videoKey;
    public final CloudSignInVideoTaskReporter.TaskScene reporter;
    public final int taskType;
    public final String extraInfo;

    public CloudSignInReportTask(String videoKey, CloudSignInVideoTaskReporter.TaskScene reporter, int taskType, String extraInfo) {
        this.videoKey = videoKey;
        this.reporter = reporter;
        this.taskType = taskType;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        CloudSignInManager manager = CloudSignInManager.INSTANCE;
        String videoKey = this.videoKey;
        // reportCompletion runs on this thread and its result is read here; only the callback
        // moves to the other queue.
        boolean success = manager.reportCompletion(videoKey).getSuccess();
        // Copies the fields into final locals so the posted Runnable captures fixed values.
        final int taskType = this.taskType;
        final String extraInfo = this.extraInfo;
        final CloudSignInVideoTaskReporter.TaskScene scene = this.reporter;

        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                CloudSignInVideoTaskReporter.INSTANCE.onReportFinished(scene, extraInfo, taskType, success);
            }
        });
    }
}
