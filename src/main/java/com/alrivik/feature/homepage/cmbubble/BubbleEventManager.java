package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.newfeature.UTPageChangeManager;

/**
 * Tells whether the home page is the page in front, for the home bubbles (camera bubble, toolbar
 * tips, recovery banner), and tells its listener when that changes. The page state is
 * {@link UTPageChangeManager#PAGE_TYPE_HOME} (0) on the home page and
 * {@link UTPageChangeManager#PAGE_TYPE_OTHER} elsewhere.
 */
public interface BubbleEventManager {

    /** The listener told of each change between the home page and another page. */
    void setPageChangeListener(UTPageChangeManager.PageChangeListener listener);

    /** Same as {@link #setPageChangeListener}. */
    default void register(UTPageChangeManager.PageChangeListener listener) {
        setPageChangeListener(listener);
    }

    /** The current page state: 0 on the home page. */
    int getPageState();

    /**
     * Whether anything covers the home page: 0 while the home page is in front, otherwise the
     * page state of the page in front.
     */
    default int getVisibleBubbleCount() {
        return getPageState();
    }

    /** A notification of the app (home page shown, content switched…) that may change the state. */
    void onNotification(int notificationType, Message message);
}
