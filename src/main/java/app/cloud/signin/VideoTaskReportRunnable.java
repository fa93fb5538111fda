/*
 * Running it calls the video task reporter's resetAndRefresh, so that call can be posted to a
 * thread.
 */
package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CloudSignInVideoTaskReporter;

public final class VideoTaskReportRunnable implements Runnable {

    @Override
    public final void run() {
        CloudSignInVideoTaskReporter.resetAndRefresh();
    }
}
