package com.bravadex.android.template.core;

/**
 * A template view told when the list showing it starts and stops scrolling.
 */
public interface TemplateScrollListener {

    void onScrollStarted();

    void onScrollStopped();
}
