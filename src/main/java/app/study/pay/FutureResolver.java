/*
 * Adapts an existing ListenableFuture to a CallbackToFutureAdapter future. When the source future
 * finishes, a FutureListener runs on the shared executor, holding both the future and the
 * completer.
 */
package app.study.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.pay.FutureListener;

import app.concurrent.ExecutorHolder;

public final class FutureResolver implements CallbackToFutureAdapter.Resolver {

    public final ListenableFuture future;

    public FutureResolver(ListenableFuture future) {
        this.future = future;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        future.addListener(
                new FutureListener(future, completer),
                ExecutorHolder.getExecutor()
        );
        // The returned object serves as the adapter's debug tag; null sets none.
        return null;
    }
}
