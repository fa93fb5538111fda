package com.bravadex.android.readsdk.view.reader;

/**
 * Something outside the page views that follows a page's lifecycle (created, shown, hidden,
 * recycled, destroyed).
 */
public interface PageLifecycleCallback extends PageLifecycle {
}
