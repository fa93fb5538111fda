package com.alrivik.feature.readingcenter.novel.bookstore;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The book store home page as the reading hub drives it: the container view its bookstore
 * presenter is given, the hub events it follows (see events.EventRegistry, which subscribes it to
 * each named event) with their priority, and the back key.
 */
public interface BookStoreHomePageContract extends BookStoreContainerView {

    /** The names of the hub events the page follows. */
    @NonNull
    List<String> getObserveEvents();

    /** The page's priority for the event among its observers. */
    int getEventPriority(@NonNull String event);

    /** Whether the page consumed the back key. */
    boolean handleBackKey();
}
