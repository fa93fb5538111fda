package searchkeyboard;

/**
 * Told about a search page transition (entering the page, or going back to the home page) that
 * was handed a keyboard animation to wait for: its start, its end, or that it did not run.
 */
public interface SearchKeyboardCallback {

    /** The transition starts. */
    default void onAnimStart() {
    }

    /** The transition has ended. */
    default void onAnimEnd() {
    }

    /** The transition did not run, so the caller stops waiting for it, as after its end. */
    default void onCancelled() {
        onAnimEnd();
    }
}
