package app.reader.callback;

/**
 * Told how loading a book's catalog (its chapter list) ended. The reader models report under
 * several names; each passes to {@link #onCatalogResult}, so a listener overrides the one it
 * needs.
 */
public interface CatalogLoadListener {

    /** The catalog loaded (success) or not; fromDownload for a catalog fetched anew. */
    default void onCatalogResult(boolean success, boolean fromDownload) {
    }

    default void onCatalogReady(boolean success, boolean fromDownload) {
        onCatalogResult(success, fromDownload);
    }

    default void onResult(boolean success, boolean fromDownload) {
        onCatalogResult(success, fromDownload);
    }

    /** The catalog changed (isAppend: chapters were added at its end). */
    default void onCatalogUpdated(boolean isAppend) {
    }
}
