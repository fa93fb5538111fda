package paper.page;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.task.TaskParam;

import java.util.List;

import app.paper.edit.PaperNodeTaskApi;
import pagerequest.PaperProcessListener;

/**
 * Makes the main tasks of one page (PaperPageRequestManager): observers of the task chain, the
 * task for the page's current state, and the end of a task with whether a new request is needed.
 */
public interface RequestCreator {

    void addObservers(@NonNull List<PaperProcessListener> list);

    @NonNull
    PaperNodeTaskApi createTask();

    TaskParam finishMainTask(PaperNodeTaskApi task, boolean needRequest);
}
