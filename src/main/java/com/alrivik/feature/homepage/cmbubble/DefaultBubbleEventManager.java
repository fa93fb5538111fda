package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.newfeature.UTPageChangeManager;

/**
 * The home page state as the page stats see it: the type of the page last reported shown to
 * {@link UTPageChangeManager}.
 */
public class DefaultBubbleEventManager implements BubbleEventManager, UTPageChangeManager.PageChangeListener {

    private UTPageChangeManager.PageChangeListener listener;
    private int pageState;

    public DefaultBubbleEventManager() {
        UTPageChangeManager manager = UTPageChangeManager.getInstance();
        pageState = manager.getCurrentPageType();
        manager.addPageChangeListener(this);
    }

    @Override
    public void setPageChangeListener(UTPageChangeManager.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageState() {
        return pageState;
    }

    /** Reads the page type again, so a change the page stats missed telling is not lost. */
    @Override
    public void onNotification(int notificationType, Message message) {
        int current = UTPageChangeManager.getInstance().getCurrentPageType();
        if (current != pageState) {
            onPageChange(pageState, current);
        }
    }

    @Override
    public void onPageChange(int oldType, int newType) {
        pageState = newType;
        if (listener != null) {
            listener.onPageChange(oldType, newType);
        }
    }
}
