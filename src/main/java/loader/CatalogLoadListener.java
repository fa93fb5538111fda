package loader;

/** Hears the book catalog: a full load's result (and whether it came from the cache) and later updates (appended or replaced). */
public interface CatalogLoadListener {
    void onResult(boolean success, boolean fromCache);

    void onUpdateResult(boolean append);
}
