package callback;

/**
 * Hooks around one search: onPrepare runs before it starts, onCleanup when its state is to be
 * dropped (the search page's callbacks clear the query state kept for the search URL).
 */
public interface SearchCallback {

    void onPrepare();

    void onCleanup();
}
