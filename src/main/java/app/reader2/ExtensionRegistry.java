/*
 * Holds the reader's extensions: three copy-on-write lists (view listeners, page-view providers,
 * event listeners) that each getter sorts by priority before handing out, plus two single handlers
 * set by plain setters. Add methods drop null and anything already present, so each list holds an
 * extension at most once. Getters return the live list rather than a copy, and they sort it in
 * place, so callers iterate in the order left by the latest get.
 */
package app.reader2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionRegistry {
    private final List<ReaderViewListener> listeners = new CopyOnWriteArrayList();
    private ReaderMarker mainHandler;
    private final List<PageViewProvider> pageProviders = new CopyOnWriteArrayList<>();
    private ReaderConfigProvider fallbackHandler;
    private final List<ReaderEventListener> interceptors = new CopyOnWriteArrayList<>();

    /**
     * Order comes from PriorityComparator, and each call re-sorts the whole list, so extensions
     * added since the last get take their place at this point.
     */
    private <T extends Prioritized> void sortByPriority(List<T> list) {
        list.sort(new PriorityComparator());
    }

    public List<ReaderViewListener> getListeners() {
        List<ReaderViewListener> n = this.listeners;
        // Lists with zero or one element are returned without sorting.
        if (((CopyOnWriteArrayList) n).size() > 1) {
            sortByPriority(n);
        }
        return n;
    }

    public ReaderMarker getMainHandler() {
        return this.mainHandler;
    }

    public List<PageViewProvider> getPageProviders() {
        List<PageViewProvider> n = this.pageProviders;
        if (((CopyOnWriteArrayList) n).size() > 1) {
            sortByPriority(n);
        }
        return n;
    }

    public ReaderConfigProvider getFallbackHandler() {
        return this.fallbackHandler;
    }

    public List<ReaderEventListener> getInterceptors() {
        List<ReaderEventListener> n = this.interceptors;
        if (((CopyOnWriteArrayList) n).size() > 1) {
            sortByPriority(n);
        }
        return n;
    }

    public void addListener(ReaderViewListener listener) {
        if (listener != null) {
            CopyOnWriteArrayList<ReaderViewListener> n = (CopyOnWriteArrayList) this.listeners;
            // Membership uses equals, so a second add of the same listener is ignored.
            if (!n.contains(listener)) {
                ((CopyOnWriteArrayList) n).add(listener);
            }
        }
    }

    public void addPageProvider(PageViewProvider pageViewProvider) {
        if (pageViewProvider != null) {
            CopyOnWriteArrayList<PageViewProvider> n = (CopyOnWriteArrayList) this.pageProviders;
            if (!n.contains(pageViewProvider)) {
                ((CopyOnWriteArrayList) n).add(pageViewProvider);
            }
        }
    }

    /**
     * Replaces any previous handler; null is accepted and clears it, as with setMainHandler.
     */
    public void setFallbackHandler(ReaderConfigProvider settingsHandler) {
        this.fallbackHandler = settingsHandler;
    }

    public void addInterceptor(ReaderEventListener eventListener) {
        if (eventListener != null) {
            CopyOnWriteArrayList<ReaderEventListener> n = (CopyOnWriteArrayList) this.interceptors;
            if (!n.contains(eventListener)) {
                ((CopyOnWriteArrayList) n).add(eventListener);
            }
        }
    }

    public void setMainHandler(ReaderMarker navigationHandler) {
        this.mainHandler = navigationHandler;
    }
}
