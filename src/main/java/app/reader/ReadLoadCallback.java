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
}
