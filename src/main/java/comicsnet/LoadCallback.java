package comicsnet;

import com.alrivik.feature.readingcenter.choice.comic.net.ComicsResp;

/**
 * Hears how loading a comic's data went; called on the main thread.
 */
public interface LoadCallback {
    void onLoadSuccess(ComicsResp resp);

    void onLoadError(String reason);
}
