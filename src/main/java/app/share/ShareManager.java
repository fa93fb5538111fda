package app.share;

/**
 * The share flow's result hand-back: {@link ShareCallback} receives what a share step produced
 * (a web view capture, a rendered share image).
 */
public final class ShareManager {

    private ShareManager() {
    }

    /** Receives the result of a share step; the step's own type, or null when it failed. */
    public interface ShareCallback<T> {
        void onResult(T result);
    }
}
