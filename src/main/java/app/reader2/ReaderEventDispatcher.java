/*
 * Sends reader lifecycle and auto-turn events to the ReaderEventListener list that the
 * ExtensionRegistry returns from getInterceptors. Listeners are called in list order on the
 * caller's thread. Each dispatch fetches the list again, and a null registry, a null list or an
 * empty list makes it a no-op. Only attach, detach, destroy, resume and pause reach a listener
 * callback. The page-change, selection, font and layout dispatches walk the list without invoking
 * any callback, and their arguments are not used.
 */
package app.reader2;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.List;

public class ReaderEventDispatcher {

    private final ExtensionRegistry host;

    public ReaderEventDispatcher(ExtensionRegistry host) {
        this.host = host;
    }

    /**
     * Returns null instead of throwing when the dispatcher was built with a null registry; every
     * dispatch method treats that like an empty list.
     */
    private List<ReaderEventListener> getList() {
        return host != null ? host.getInterceptors() : null;
    }

    public void dispatchAttached() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.onAttachedToWindow();
        }
    }

    public void dispatchDetached() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.onDetachedFromWindow();
        }
    }

    public void dispatchPageChange(AbstractPageView currentPageView,
                                   AbstractPageView lastPageView,
                                   boolean notifyPageUpdate,
                                   int chapterIndex,
                                   int pageIndex) {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            // Each listener is only touched by getClass, so a null element throws
            // NullPointerException but no callback runs. The page views and indices are not
            // forwarded.
            l.getClass();
        }
    }

    public void dispatchDestroy() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.onReaderDestroy();
        }
    }

    public void dispatchSelectionChanged() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.getClass();
        }
    }

    public void dispatchFontChange() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.getClass();
        }
    }

    public void dispatchLayoutChange() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.getClass();
        }
    }

    public void dispatchResumeAutoTurn() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.onResumeAutoTurn();
        }
    }

    public void dispatchPauseAutoTurn() {
        List<ReaderEventListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderEventListener l : list) {
            l.onPauseAutoTurn();
        }
    }
}
