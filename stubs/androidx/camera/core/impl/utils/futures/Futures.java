/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import app.async.AsyncFunction;

/** Helpers for futures: done futures and chained steps. */
public final class Futures {

    private Futures() {
    }

    /** A future already done with the value. */
    @NonNull
    public static <V> ListenableFuture<V> h(@Nullable V value) {
        return new a_2<>(com.google.common.util.concurrent.Futures.immediateFuture(value));
    }

    /** Applies the function to the input's value on the executor. */
    @NonNull
    public static <I, O> ListenableFuture<O> m(@NonNull ListenableFuture<I> input,
            @NonNull Function<? super I, ? extends O> function, @NonNull Executor executor) {
        return new a_2<>(com.google.common.util.concurrent.Futures.transform(input,
                function::apply, executor));
    }

    /** Applies the async function to the input's value on the executor and follows its future. */
    @NonNull
    public static <I, O> ListenableFuture<O> n(@NonNull ListenableFuture<I> input,
            @NonNull AsyncFunction<? super I, O> function, @NonNull Executor executor) {
        return new a_2<>(com.google.common.util.concurrent.Futures.transformAsync(input,
                function::apply, executor));
    }
}
