package com.bravadex.android.template.core;

/**
 * A template view that follows the page: it is told when the page showing it resumes and pauses.
 */
public interface TemplateLifecycleListener {

    void onResume();

    void onPause();
}
