package com.bravadex.android.template.core;

/**
 * A template view told when it is shown to the user and hidden again.
 */
public interface TemplateVisibility {

    void onShown();

    void onHidden();
}
