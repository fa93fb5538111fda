package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * Guards the upload that follows it: errors of this step are reported, and with
 * {@link #setErrorTimeout(long)} the step fails when it does not finish in time. It hands its
 * input (the address to upload) on.
 */
public class ErrorTimeoutNode<Global> extends IProcessNode<Object, Object, Global> {

    public ErrorTimeoutNode() {
        super("error_timeout");
        setErrorEnable(true);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
