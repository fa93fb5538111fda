package com.bravadex.android.template.core;

/**
 * A template view told when it has been exposed to the user.
 */
public interface TemplateExposure {

    void onViewExpose();
}
