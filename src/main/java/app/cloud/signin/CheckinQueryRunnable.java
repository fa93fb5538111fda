package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CheckinQueryResult;
import com.alrivik.feature.clouddrive.signin.CloudSignInManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Queries the check-in state and hands the result to the listener on thread 2.
 */
public final class CheckinQueryRunnable implements Runnable {

    public final TaskListCallback listener;

    public CheckinQueryRunnable(TaskListCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The query runs on the thread that calls run(), and only the listener call moves to
        // thread 2.
        CheckinQueryResult result = CloudSignInManager.queryCheckin();
        ThreadManager.post(2, new CheckinResultRunnable(listener, result));
    }
}
