package app.cloud.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import scansession.ScanSession;

/**
 * The step after a remote request in a process chain: the request's result goes on unchanged,
 * and a request that brought no result stops the chain here as a failure ("empty_result"), so the
 * steps that read the result never see null. The scan session, when set, is told of the failure.
 *
 * @param <T> the result that passes through
 * @param <G> the chain's global data
 */
public class ErrorHandlingNode<T, G> extends IProcessNode<T, T, G> {

    @Nullable
    private ScanSession scanSession;

    public ErrorHandlingNode() {
        super("error_handling");
    }

    public ErrorHandlingNode<T, G> setScanSession(@Nullable ScanSession scanSession) {
        this.scanSession = scanSession;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<G> context, T input, @NonNull ResultCallback<T, G> callback) {
        if (input == null) {
            setErrorMessage("empty_result", "the request brought no result");
            if (scanSession != null) {
                scanSession.updateState(false, "empty_result");
            }
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, input);
    }
}
