package com.alrivik.feature.study.testpaper.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the topic tags of a page on to every registered listener until released.
 */
public class TopicPageNotifier implements TopicPageListener {
    private final List<TopicPageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TopicPageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onTopicTag(String url, Tag tag) {
        for (TopicPageListener listener : listeners) {
            listener.onTopicTag(url, tag);
        }
    }

    /** Drops every listener; later tags reach no one. */
    public void release() {
        listeners.clear();
    }
}
