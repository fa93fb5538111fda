/*
 * Scroll callback: per-step updates with a flag and dy, plus start and stop.
 */
package com.norveza.platform.widgets.recycler;

public interface ScrollListener {

    void onScrolled(boolean isToTop, int dy);

    void onScrollStarted();

    void onScrollStopped();

}
