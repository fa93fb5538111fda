package callback;

/**
 * Told when the page that a presenter serves is left. A presenter that holds nothing beyond the
 * page has nothing to let go and keeps this default.
 */
public interface AccountExitAction {

    default void onExit() {
    }
}
