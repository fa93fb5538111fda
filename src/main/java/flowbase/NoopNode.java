package flowbase;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * A chain step that does nothing: it succeeds at once and hands its input on, so a builder that
 * has no work to do can still return a chain.
 */
public class NoopNode<Global> extends IProcessNode<Object, Object, Global> {

    public NoopNode() {
        super("noop");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
