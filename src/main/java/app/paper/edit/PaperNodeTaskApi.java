/*
 * Lists what a caller can set on a node task (timeout, executor, tag, completion listener and a
 * dependency) and how to read back its task parameter.
 */
package app.paper.edit;

import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public interface PaperNodeTaskApi {
    @Deprecated
    void bindTask(WeakReference<PaperNodeTask> task);

    void setTimeout(long timeout);

    void setExecutor(Executor executor);

    void setTag(String tag);

    void setListener(PaperTaskListener listener);

    TaskParam getTaskParam();
}
