package belmevia;

import androidx.annotation.NonNull;

/**
 * A selector for cloud files.
 */
public interface FileSelector {

    /**
     * Starts a selection for the given request.
     * @param request The request parameters for the selector.
     * @param callback a callback that receives a {@link SelectorResult}
     */
    boolean select(@NonNull SelectorRequest request, @NonNull ResultCallback callback);

    void cancel();

    interface ResultCallback {
        void onResult(@NonNull SelectorResult result);
    }
}
