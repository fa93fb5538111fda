package viewcallback;

/**
 * Hears what a Flutter view wrapper goes through: a back key press (the host may take it before
 * Flutter does) and the wrapper being attached to its window.
 */
public interface FlutterViewCallback {
    /** Returns true when the host consumed the back key, so Flutter does not handle it. */
    boolean onBackKeyEvent(boolean isConsume);

    void onAttachedToWindow();
}
