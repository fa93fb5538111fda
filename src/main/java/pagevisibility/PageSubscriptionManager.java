package pagevisibility;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the parts that subscribed to a home page when it shows, with what was pending for it then:
 * an upload of shared files and a refresh of its list.
 */
public final class PageSubscriptionManager {

    /** Hears a subscribed page show. */
    public interface PageShownListener {
        void onPageShown(SubscriberPage page, boolean pendingUpload, boolean pendingRefresh);
    }

    private static final PageSubscriptionManager INSTANCE = new PageSubscriptionManager();

    private final Map<SubscriberPage, List<PageShownListener>> subscribers = new ConcurrentHashMap<>();

    private PageSubscriptionManager() {
    }

    public static PageSubscriptionManager getInstance() {
        return INSTANCE;
    }

    public void subscribe(SubscriberPage page, PageShownListener listener) {
        if (page == null || listener == null) {
            return;
        }
        List<PageShownListener> list = subscribers.computeIfAbsent(page, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unsubscribe(SubscriberPage page, PageShownListener listener) {
        List<PageShownListener> list = page == null ? null : subscribers.get(page);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notifyPageShown(SubscriberPage page, boolean pendingUpload, boolean pendingRefresh) {
        List<PageShownListener> list = page == null ? null : subscribers.get(page);
        if (list == null) {
            return;
        }
        for (PageShownListener listener : list) {
            listener.onPageShown(page, pendingUpload, pendingRefresh);
        }
    }
}
