package com.alrivik.newfeature;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.contract.PageInfo;

/**
 * Keeps the page the user is on, as the page stats name it (its UT page name and spm), and its
 * type: {@link #PAGE_TYPE_HOME} for the home page, {@link #PAGE_TYPE_OTHER} for any other,
 * {@link #PAGE_TYPE_UNKNOWN} before the first page is shown. Listeners hear when the type changes.
 * Pages are reported through a {@link PageChangeHandler}.
 */
public final class UTPageChangeManager {

    public static final int PAGE_TYPE_UNKNOWN = -1;
    public static final int PAGE_TYPE_HOME = 0;
    public static final int PAGE_TYPE_OTHER = 1;

    static final String HOME_PAGE_NAME = "Page_home_default";

    /** Told when the type of the current page changes (see the PAGE_TYPE constants). */
    public interface PageChangeListener {
        void onPageChange(int oldType, int newType);
    }

    /** Reports the pages that are shown to a manager. */
    public static class PageChangeHandler {

        private final UTPageChangeManager manager;

        public PageChangeHandler(UTPageChangeManager manager) {
            this.manager = manager;
        }

        public void onPageShow(PageInfo pageInfo) {
            if (pageInfo != null) {
                manager.onPageShow(pageInfo.getPageName(), pageInfo.getSpm());
            }
        }
    }

    private static final UTPageChangeManager sInstance = new UTPageChangeManager();

    private final List<PageChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String currentPageName;
    private volatile String currentSpm;
    private volatile int currentPageType = PAGE_TYPE_UNKNOWN;

    private UTPageChangeManager() {
    }

    public static UTPageChangeManager getInstance() {
        return sInstance;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public String getCurrentSpm() {
        return currentSpm;
    }

    public int getCurrentPageType() {
        return currentPageType;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageChangeListener(PageChangeListener listener) {
        listeners.remove(listener);
    }

    void onPageShow(String pageName, String spm) {
        int oldType;
        int newType = TextUtils.equals(pageName, HOME_PAGE_NAME) ? PAGE_TYPE_HOME : PAGE_TYPE_OTHER;
        synchronized (this) {
            oldType = currentPageType;
            currentPageName = pageName;
            currentSpm = spm;
            currentPageType = newType;
        }
        if (oldType != newType) {
            for (PageChangeListener listener : listeners) {
                listener.onPageChange(oldType, newType);
            }
        }
    }
}
