package processchain;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;

import app.paper.edit.PaperNodeTaskApi;
import app.paper.edit.PaperTaskScheduler;
import pagerequest.PaperPageRequestManager;

/**
 * The task chain of one page: its request manager makes and ends the page's tasks, and the
 * session's scheduler runs and cancels them.
 */
public class PaperProcessChain {

    @NonNull
    private final PaperPageModelInternal model;
    @NonNull
    private final PaperPageRequestManager requestManager;
    @NonNull
    private final PaperTaskScheduler scheduler;

    public PaperProcessChain(@NonNull PaperPageModelInternal model,
                             @NonNull EditResultConfig resultConfig,
                             @NonNull PaperPageRequestManager requestManager,
                             @NonNull PaperTaskScheduler scheduler) {
        this.model = model;
        this.requestManager = requestManager;
        this.scheduler = scheduler;
    }

    /** A new task for the page's current state. */
    @NonNull
    public PaperNodeTaskApi createTask() {
        return requestManager.createTask();
    }

    /** Hands the task to the scheduler, which runs it for this page. */
    public void startTask(@NonNull PaperNodeTaskApi task) {
        scheduler.submitTask(model, task);
    }

    /** Ends the finished task on the page; the parameters of a main task, else null. */
    public TaskParam buildTaskParam(PaperNodeTaskApi task, boolean success) {
        return requestManager.finishMainTask(task, success);
    }

    /** Cancels this page's tasks in the scheduler. */
    public void cancel() {
        scheduler.cancelTask(model);
    }
}
