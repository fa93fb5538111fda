package task;

/**
 * Callback invoked when a task completes.
 *
 * @param <TResult> the result type of the task
 */
public interface CompleteListener<TResult> {
    /**
     * Called when the given task has completed.
     *
     * @param task The task instance
     */
    void onComplete(Task<TResult> task);
}
