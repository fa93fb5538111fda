package loader;

import io.reactivex.Observable;

/**
 * Starts a reactive load from an image URL: the stream gives the URL once, and the caller's
 * operators (scheduling, mapping the URL to a cached image, observing) do the loading.
 */
public final class UrlLoader {

    private UrlLoader() {
    }

    public static Observable<String> load(String url) {
        return Observable.just(url);
    }
}
