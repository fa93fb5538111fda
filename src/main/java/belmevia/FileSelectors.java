package belmevia;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

public final class FileSelectors {
    private static final AtomicReference<FileSelector> selector = new AtomicReference<>(new UnsupportedFileSelector());

    private static final FileSelector empty = null;

    /**
     * Cancels the current selector.
     */
    public static void cancel() {
        FileSelector selector = FileSelectors.selector.get();

        selector.cancel();
    }

    /**
     * Passes the request to the current selector.
     * @param callback A callback that receives the result of the selection.
     * @return the current selector's return value.
     */
    public static boolean select(@NonNull SelectorRequest request, @NonNull FileSelector.ResultCallback callback) {
        FileSelector selector = FileSelectors.selector.get();

        return selector.select(request, callback);
    }

    /**
     * Replaces the selector used by {@link #cancel()} and {@link #select}.
     */
    public static void setSelector(@NonNull FileSelector selector) {
        FileSelectors.selector.set(selector);
    }
}
