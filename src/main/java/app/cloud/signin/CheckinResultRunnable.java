/*
 * Delivers a finished check-in query to the listener by unpacking the result's success flag and
 * task list; CheckinQueryRunnable posts it to thread 2.
 */
package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CheckinQueryResult;

public final class CheckinResultRunnable implements Runnable {

    public final TaskListCallback listener;
    public final CheckinQueryResult result;

    public CheckinResultRunnable(TaskListCallback listener, CheckinQueryResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.onTasksLoaded(result.success, result.tasks);
    }
}
