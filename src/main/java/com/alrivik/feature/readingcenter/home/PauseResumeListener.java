/*
 * Contract with one callback for pausing and one for resuming.
 */
package com.alrivik.feature.readingcenter.home;

public interface PauseResumeListener {
    void onPause();

    void onResume();
}
