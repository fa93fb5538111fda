/*
 * Schedules one background task per page through a task manager built with pool size 1, skipping
 * pages that are disabled, already finished or not eligible. submitTask builds a task with
 * createTask, records it in runningTasks and hooks two callbacks. TaskCompletionListener takes the
 * key out of runningTasks and, on success, adds it to completedKeys. TaskResultRunnable waits on
 * the caller's future and then tells the manager to complete or fail the task. Subclasses decide
 * eligibility, whether a resolved future still counts (shouldRun) and what the task does, while
 * reset and removeImage clear all three stores together.
 */
package paper.edit.task;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;

import executor.ExecutorHolder;
import filterguide.FilterGuideManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractPaperTaskScheduler implements FilterGuideManager {
    protected final PaperTaskManager<PaperResultPage> taskManager;
    protected final CyleRioContext editContext;
    /**
     * Pages with a task created but not yet finished; a page already here only gets a new sequence
     * value on resubmit instead of a second task.
     */
    protected final HashMap<PaperResultPage, PaperNodeTask> runningTasks;
    /**
     * Pages whose task succeeded; submitTask returns early for them, so each page succeeds at most
     * once until removeImage or reset.
     */
    protected final List<PaperResultPage> completedKeys;
    /**
     * When false, submitTask ignores every page; subclasses may set it in their constructor.
     */
    protected boolean enabled = true;
    /**
     * Counter passed to setTimeout on each submit, so later submits get larger values: the first
     * page gets 0, and a page resubmitted next gets 1.
     */
    private long sequence = 0;

    public AbstractPaperTaskScheduler(CyleRioContext context, String taskName) {
        this.editContext = context;
        runningTasks = new HashMap<>();
        completedKeys = new ArrayList<>();
        taskManager = new PaperTaskManager.TaskManagerBuilder<PaperResultPage>()
                .setPoolSize(1)
                .setName(taskName)
                .build();
    }

    /**
     * Drops one page from the manager and both local stores, so a later submitTask for it starts a
     * fresh task; overriders must call super.
     */
    @CallSuper
    public void removeImage(@NonNull final PaperResultPage key) {
        taskManager.removeTask(key);
        runningTasks.remove(key);
        completedKeys.remove(key);
    }


    public final void submitTask(BasePreviewViewModel<PaperResultPage> preview, ListenableFuture<Boolean> future) {
        // Disabled state and night mode are checked first, then the preview type, then a null
        // future; any early return leaves all state untouched.
        if (!enabled || editContext.isNightMode()) {
            return;
        }
        if (!(preview instanceof PaperImagePreviewViewModel)) {
            return;
        }
        if (future == null) {
            return;
        }
        PaperImagePreviewViewModel<PaperResultPage> preview1 = (PaperImagePreviewViewModel<PaperResultPage>) preview;
        PaperResultPage key = preview1.getPageInfo();
        // Finished pages are skipped before isEligible runs, so the subclass check never runs for
        // them.
        if (completedKeys.contains(key)) {
            return;
        }
        if (!isEligible(preview1)) {
            return;
        }
        HashMap<PaperResultPage, PaperNodeTask> tasks = this.runningTasks;
        PaperNodeTask task = tasks.get(key);
        // A page that is still running is not queued again; it only receives a fresh sequence
        // value.
        if (task != null) {
            task.setTimeout(sequence++);
        } else {
            task = createTask(preview1);
            task.setTimeout(sequence++);
            tasks.put(key, task);
            task.addListener(new TaskCompletionListener(this, key));
            // Once the future resolves, TaskResultRunnable reports complete or fail to the manager
            // on the shared executor.
            future.addListener(new TaskResultRunnable(this, future, key, task), ExecutorHolder.executor());
        }
    }

    /** The window binds the page that became current; the same as {@link #submitTask}. */
    @Override
    public void bindPage(BasePreviewViewModel<PaperResultPage> preview, ListenableFuture<Boolean> pageValid) {
        submitTask(preview, pageValid);
    }

    /** The window is released: the pending and finished pages are dropped, as by {@link #reset}. */
    @Override
    public void release() {
        reset();
    }

    /**
     * 重置
     */
    @CallSuper
    public void reset() {
        // Clearing all three stores makes every page submittable again.
        this.completedKeys.clear();
        this.runningTasks.clear();
        taskManager.clearAll();
    }

    // 判断是否可执行
    protected abstract boolean shouldRun();

    // 是否合格，决定是否加入队里去执行
    protected abstract boolean isEligible(@NonNull PaperImagePreviewViewModel<PaperResultPage> preview);

    /**
     * 创建任务
     */
    @NonNull
    protected abstract PaperNodeTask createTask(@NonNull PaperImagePreviewViewModel<PaperResultPage> preview);

}
