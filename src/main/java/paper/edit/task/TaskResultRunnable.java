/*
 * Runs on the shared executor once the page's future resolves, and turns its Boolean result into a
 * complete or fail call on the task manager.
 */
package paper.edit.task;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

/**
 * 任务结果回调
 */
public final class TaskResultRunnable implements Runnable {
    public final AbstractPaperTaskScheduler owner;
    public final ListenableFuture future;
    public final PaperResultPage key;
    public final PaperNodeTask task;

    public TaskResultRunnable(AbstractPaperTaskScheduler owner,ListenableFuture future,PaperResultPage key,PaperNodeTask task) {
        this.owner = owner;
        this.future = future;
        this.key = key;
        this.task = task;
    }

    @Override
    public final void run() {
        ListenableFuture future = this.future;
        AbstractPaperTaskScheduler owner = this.owner;
        boolean executed = false;
        try {
            // An exception, a null result (which throws on unboxing) and a false value all leave
            // executed false, so the task is failed.
            executed = (Boolean) future.get();
        } catch (Exception ignored) {
        }
        // Nothing is reported if the page was removed, reset or already finished, or if shouldRun
        // now returns false.
        if (owner.runningTasks.containsKey(key) && owner.shouldRun()) {
            if (executed) {
                owner.taskManager.complete(key,task);
            } else {
                owner.taskManager.fail(key,task);
            }
        }
    }
}
