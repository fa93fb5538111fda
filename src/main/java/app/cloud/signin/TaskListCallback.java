/*
 * Receives a check-in query's success flag and its list of sign-in tasks, which is declared
 * non-null.
 */
package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TaskListCallback {
    void onTasksLoaded(boolean success, @NotNull List<CloudSignInActivityTask> tasks);
}
