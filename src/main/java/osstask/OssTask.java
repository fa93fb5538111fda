package osstask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A running object-storage call (get, list parts, query, upload task): it can be cancelled,
 * waited for, and read once finished. The outcome also goes to the call's completion listener.
 */
public class OssTask<T> {
    private final Future<T> future;

    public OssTask(Future<T> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }

    public boolean isCanceled() {
        return future.isCancelled();
    }

    public boolean isCompleted() {
        return future.isDone();
    }

    public T getResult() throws Exception {
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        } catch (CancellationException e) {
            throw new Exception("oss task cancelled", e);
        }
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException | CancellationException ignored) {
            // The outcome is read through getResult or the listener.
        }
    }
}
