/*
 * Wraps a PaperNodeTask behind PaperNodeTaskApi, forwarding timeout, executor, tag and dependency
 * calls to it and turning its process events into PaperTaskListener calls. The constructor
 * registers one ProcessListener that feeds a CompositeResultListener, so a start is relayed as
 * onStart and both a finish and an error end as onCompleted. Listeners added later through
 * setListener join that composite, so every listener sees the same events. The task param is only
 * stored and handed back.
 */
package app.paper.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.CompositeResultListener;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.result2.ProcessListener;

public class PaperNodeTaskAdapter implements PaperNodeTaskApi {
    @NonNull
    private final PaperNodeTask nodeTask;

    private CompositeResultListener resultHolder;
    private TaskParam taskParam;

    public PaperNodeTaskAdapter(@NonNull PaperNodeTask nodeTask) {
        this.nodeTask = nodeTask;
        this.resultHolder = new CompositeResultListener();
        this.nodeTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {
                resultHolder.onStart();
            }

            @Override
            public void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> iProcessNode) {
                // A finish passes on its own success flag; the node that finished is not passed to
                // listeners.
                resultHolder.onCompleted(success);
            }

            @Override
            public void onError(@Nullable IProcessNode<?, ?, ?> iProcessNode) {
                // An error is reported to listeners as an unsuccessful completion.
                resultHolder.onCompleted(false);
            }

            @Override
            public void onNodeFinish(IProcessNode iProcessNode) {

            }
        });
    }

    @Override
    public TaskParam getTaskParam() {
        // Null until setTaskParam is called.
        return taskParam;
    }

    @NonNull
    public PaperNodeTask getNodeTask() {
        return nodeTask;
    }

    @Override
    public void bindTask(WeakReference<PaperNodeTask> task) {
        // The dependency is passed as a weak reference, so the wrapped task does not keep the
        // other task alive through it.
        nodeTask.addDependency(task);
    }

    @Override
    public void setListener(PaperTaskListener listener) {
        // Skips the holder itself, so the composite is never added as its own listener.
        if (this.resultHolder == listener) {
            return;
        }
        resultHolder.addListener(listener);
    }

    @Override
    public void setTimeout(long timeout) {
        nodeTask.setTimeout(timeout);
    }

    public void setTaskParam(@NonNull TaskParam taskParam) {
        this.taskParam = taskParam;
    }

    @Override
    public void setExecutor(Executor executor) {
        nodeTask.setExecutor(executor);
    }

    @Override
    public void setTag(String tag) {
        nodeTask.setTag(tag);
    }
}
