/*
 * Keeps the scheduler's bookkeeping in step with task completion: a finished task leaves
 * runningTasks, and only a successful one is recorded in completedKeys, so it is never
 * resubmitted.
 */
package paper.edit.task;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

/**
 * 任务完成监听器
 */
public final class TaskCompletionListener implements ProcessListener {
    public final AbstractPaperTaskScheduler owner;
    public final PaperResultPage key;

    public TaskCompletionListener(AbstractPaperTaskScheduler owner,PaperResultPage key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onFinished(boolean success, IProcessNode tail) {
        final AbstractPaperTaskScheduler owner = this.owner;
        // Removal happens on failure too, so a failed page can be submitted again and gets a new
        // task.
        owner.runningTasks.remove(key);
        if (success) {
            owner.completedKeys.add(key);
        }
    }

    @Override
    public void onNodeQueued(IProcessNode node) {

    }

    @Override
    public void onNodeDone(IProcessNode node) {

    }
}
