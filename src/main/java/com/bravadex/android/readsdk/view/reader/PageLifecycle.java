package com.bravadex.android.readsdk.view.reader;

/**
 * The lifecycle of a reader page and of the views on it: created, shown, hidden, put in the
 * recycle pool, and destroyed.
 */
public interface PageLifecycle {

    void onPageCreate();

    void onPageAppear();

    void onPageDisappear();

    void onPageRecycle();

    void onPageDestroy();
}
