package tv;

/**
 * Hears that a web novel's catalog finished loading or changed, so the catalog views refresh. The
 * data model calls {@link #onComplete()}; a listener overrides the form it uses, each default
 * handing on to the next.
 */
public interface CatalogCallback {

    /** The catalog load completed. */
    default void onComplete() {
        requestRefresh();
    }

    /** The catalog should be shown again. */
    default void requestRefresh() {
        onCatalogChanged();
    }

    /** The catalog changed. */
    default void onCatalogChanged() {
    }
}
