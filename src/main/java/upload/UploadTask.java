package upload;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * A processing step that hands a captured image to a named server-side task (for example
 * "OrientationDetect"). The task name is the node name; the step's input is handed on as its
 * output and the task name and input kind are recorded in the node's stats, so later steps
 * and the stat report see which task the image went through.
 */
public class UploadTask<Input, Global> extends IProcessNode<Input, Input, Global> {

    private final String taskName;

    public UploadTask(String taskName) {
        super(taskName);
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Input input,
                                @NonNull ResultCallback<Input, Global> callback) {
        if (input == null) {
            setErrorMessage("no_input", taskName + " has no input");
            callback.onResult(false, context, null);
            return;
        }
        mStatInfo.put("task", taskName);
        mStatInfo.put("input", input.getClass().getSimpleName());
        context.cacheData.put(taskName + "_input", input);
        callback.onResult(true, context, input);
    }
}
