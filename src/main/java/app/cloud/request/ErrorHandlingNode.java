package app.cloud.request;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The step after a remote request in a process chain: the request's result goes on unchanged,
 * and a request that brought no result stops the chain here as a failure ("empty_result"), so the
 * steps that read the result never see null.
 *
 * @param <T> the result that passes through
 * @param <G> the chain's global data
 */
public class ErrorHandlingNode<T, G> extends IProcessNode<T, T, G> {

    public ErrorHandlingNode() {
        super("error_handling");
    }

    @Override
    protected void processInner(@NonNull NodeContext<G> context, T input, @NonNull ResultCallback<T, G> callback) {
        if (input == null) {
            setErrorMessage("empty_result", "the request brought no result");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, input);
    }
}
