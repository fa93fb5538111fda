package app.progress;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports how far a set of tasks has got: each time one of the futures finishes (with a result or
 * a failure), the callback receives a Pair of the number finished so far and the total, on the
 * thread that finished it. The last report is (total, total).
 */
public final class FutureProgressTracker {

    private FutureProgressTracker() {
    }

    public static void track(List<? extends ListenableFuture<?>> futures, ValueCallback<Pair<Integer, Integer>> callback) {
        final int total = futures.size();
        final AtomicInteger finished = new AtomicInteger();
        for (ListenableFuture<?> future : futures) {
            future.addListener(() -> callback.onReceiveValue(new Pair<>(finished.incrementAndGet(), total)),
                    MoreExecutors.directExecutor());
        }
    }
}
