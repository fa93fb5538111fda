/*
 * Produces a FinishResult through a ListenableFuture in two steps. tryAccept asks the strategy's
 * PageFilter whether the page is mergeable and, if it is, stores the processed result. complete
 * then passes that stored result to the future's completer. The completer is captured in the
 * constructor, so get() returns the same future before either step runs.
 */
package study.split.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;

public class PaperFinishTask implements PaperFinisher {
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    private final SplitStrategy split;

    private final ListenableFuture<FinishResult> future;

    private CallbackToFutureAdapter.Completer<FinishResult> completer;

    private FinishResult result;

    public PaperFinishTask(@NonNull SplitStrategy split) {
        this.split = split;
        // CallbackToFutureAdapter.getFuture calls attachCompleter right away, so the completer
        // field is set before the constructor returns.
        this.future = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<FinishResult>() {
            private static transient ISurgeon $surgeonFlag;

            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<FinishResult> completer) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    return surgeon.surgeon$dispatch("1", new Object[]{this, completer});
                }
                PaperFinishTask.this.completer = completer;
                return null;
            }
        });
    }

    @Override
    public boolean tryAccept(boolean multiPageAdvance, PaperPageModelInternal source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, multiPageAdvance, source});
        }
        // A page that is not mergeable leaves any earlier result in place and returns false.
        if (!this.split.getHandler().isMergeable(source)) {
            return false;
        }

        // A later successful call overwrites the earlier result, so the future receives the last
        // accepted page's result.
        this.result = this.split.getHandler().process(source);
        return true;
    }

    @Override
    public boolean complete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // If no tryAccept succeeded, result is still null and the future completes with null; a
        // second set on a completed future has no effect.
        this.completer.set(this.result);
        return true;
    }

    @NonNull
    @Override
    public ListenableFuture<FinishResult> get() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.future;
    }
}
