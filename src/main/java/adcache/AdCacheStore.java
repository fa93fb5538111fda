package adcache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.load.AdExtraParams;

/**
 * The ads loaded ahead for each book, used in the order they were loaded: an ad taken from the
 * cache is removed from it.
 */
public class AdCacheStore {

    private final Map<String, LinkedList<AdExtraParams>> ads = new ConcurrentHashMap<>();

    /** Takes the oldest cached ad of the book, or null when none is left. */
    public AdExtraParams getAd(String bookId) {
        if (bookId == null) {
            return null;
        }
        LinkedList<AdExtraParams> list = ads.get(bookId);
        if (list == null) {
            return null;
        }
        synchronized (list) {
            return list.pollFirst();
        }
    }

    /** A copy of the ads still cached for the book (empty when none). */
    public List<AdExtraParams> getAdList(String bookId) {
        LinkedList<AdExtraParams> list = bookId == null ? null : ads.get(bookId);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
