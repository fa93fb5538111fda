package app.rx;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Small helpers for RxJava subscriptions: ending one safely, and an error consumer that logs.
 */
public final class RxHelper {

    private RxHelper() {
    }

    /** Ends the subscription unless it is null or already ended. */
    public static void dispose(@Nullable Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** An error consumer that logs the error under {@code tag}, so the stream's error is not unhandled. */
    @NonNull
    public static Consumer<Throwable> errorConsumer(@NonNull final String tag) {
        return throwable -> Log.w(tag, "rx error", throwable);
    }
}
