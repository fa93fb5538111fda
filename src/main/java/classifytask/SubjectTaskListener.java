package classifytask;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

/**
 * Listens to a study page's subject task: its end is logged (the subject stays on the task's last
 * node).
 */
public class SubjectTaskListener implements ProcessListener {

    @Override
    public void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        PaperTaskLog.logInfo(PaperTaskLog.logTag, "subject classify finish %s", success);
    }
}
