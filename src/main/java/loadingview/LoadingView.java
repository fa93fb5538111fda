package loadingview;

/** A view that shows that something is loading. */
public interface LoadingView {

    /** Stops the loading animation. */
    void stopLoading();
}
