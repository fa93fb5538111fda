/*
 * Told by the queue runner and TaskCallbackImpl when a task is shown, rejected, closed or
 * finished.
 */
package app.dialog2;

public interface DialogTaskListener {

    void onTaskShown(DialogTask task);

    void onTaskRejected(DialogTask task, String reason);

    void onTaskClosed(DialogTask task);

    void onTaskFinished(DialogTask task);
}
