package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The last step of the origin-image chain: the scaled image of the step before it becomes the chain's output.
 */
public class OutputNode<Global> extends IProcessNode<Object, Object, Global> {

    public OutputNode() {
        super("output");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
