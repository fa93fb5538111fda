package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CheckinQueryResult;
import com.alrivik.feature.clouddrive.signin.CloudSignInManager;
import com.alrivik.feature.clouddrive.signin.CloudSignInVideoTaskReporter;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Queries the check-in state and passes it with the task id to the reporter on thread 2.
 */
public final class VideoTaskRecordRunnable implements Runnable {

    public final String taskId;

    public VideoTaskRecordRunnable(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // The query runs on the thread that calls run(). The task id is captured alongside the
        // result for the reporter on thread 2.
        CheckinQueryResult result = CloudSignInManager.queryCheckin();
        String capturedTaskId = this.taskId;
        ThreadManager.post(2, () -> CloudSignInVideoTaskReporter.INSTANCE.onQueryResult(result, capturedTaskId));
    }
}
