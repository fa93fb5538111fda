package com.bravadex.android.template.core;

/**
 * A template view told when the page showing it resumes and pauses.
 */
public interface TemplatePageLifecycle {

    void onResume();

    void onPause();
}
