/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future that further steps can be chained to; the chained futures of {@link Futures}. */
public class a_2<V> implements ListenableFuture<V> {

    @NonNull
    private final ListenableFuture<V> delegate;

    a_2(@NonNull ListenableFuture<V> delegate) {
        this.delegate = delegate;
    }

    /** Runs the listener on the executor once this future is done. */
    public final void a(@NonNull Runnable listener, @NonNull Executor executor) {
        addListener(listener, executor);
    }

    @Override
    public void addListener(@NonNull Runnable listener, @NonNull Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public V get(long timeout, @NonNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
