package ex;

/**
 * The reader catalog view as its presenter sees it: the presenter asks the view to rebuild its
 * chapter list when the catalog data changed. A view that always shows fresh data keeps the
 * default, which leaves it as it is.
 */
public interface CatalogViewCallback {

    /** The catalog data changed; the view rebuilds its list (views shown only, as they choose). */
    default void requestRefresh() {
        requestCatalogRefresh();
    }

    /** The same call under the name the settings panel's catalog views override. */
    default void requestCatalogRefresh() {
    }

    /** Closes the catalog (the reader asks it by this name; views override one of the next two). */
    default void hide() {
        closeCatalog();
    }

    default void closeCatalog() {
        hideCatalog();
    }

    default void hideCatalog() {
    }
}
