package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The first step of a page's result chain: it marks where the chain starts (its state and time are recorded like any node's) and hands the chain's input on.
 */
public class StartNode<Global> extends IProcessNode<Object, Object, Global> {

    public StartNode() {
        super("start");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
