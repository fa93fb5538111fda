package searchkeyboard;

/**
 * Told about a search page transition (entering the page, or going back to the home page) that
 * was handed a keyboard animation to wait for.
 */
public interface SearchKeyboardCallback {

    /** The transition did not run, so the caller stops waiting for it. */
    void onCancelled();
}
