package com.bravadex.android.template.core;

/**
 * A template view told when its page resumes and pauses.
 */
public interface PageLifecycle {

    void onResume();

    void onPause();
}
