package com.bravadex.android.readsdk.api;

/**
 * Implemented by a view placed in a reader page that wants to know when it comes into sight
 * on the page and when it leaves it.
 */
public interface ExposeListener {

    void onAppear();

    void onDisappear();
}
