package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The step that closes a page's result chain once the result is stored and released: it marks the end (its state and time are recorded like any node's) and hands its input on as the chain's result.
 */
public class FinishNode<Global> extends IProcessNode<Object, Object, Global> {

    public FinishNode() {
        super("finish");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
