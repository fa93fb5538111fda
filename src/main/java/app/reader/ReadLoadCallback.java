package app.reader;

import com.bravadex.android.readsdk.exception.ReadSdkException;

import app.reader.callback.CatalogLoadListener;

/**
 * Lifecycle events for a chapter load, plus catalog results inherited from CatalogLoadListener.
 */
public interface ReadLoadCallback extends CatalogLoadListener {
    void onLoadStart();

    void onLoadResult(boolean success);

    void onLoadFinish();

    void onRetry();

    void onReadError(ReadSdkException readSdkException);

    void onPageProgress(int i);

    /** A turn to the previous chapter ended; isTurnSuccess is false when it failed. */
    default void onPrevChapterTurn(boolean isTurnSuccess) {
    }

    /** A chapter turn ended (isNext: to the next chapter); isTurnSuccess is false when it failed. */
    default void onChapterTurn(boolean isNext, boolean isTurnSuccess) {
    }

    /** The catalog was hidden after a load. */
    default void onCatalogHidden() {
    }
}
