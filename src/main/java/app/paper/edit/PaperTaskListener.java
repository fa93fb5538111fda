package app.paper.edit;

/**
 * Receives a task's start and its completion; state tells whether the task succeeded.
 */
public interface PaperTaskListener {
    void onStart();

    void onCompleted(boolean state);
}
