package com.bravadex.android.template.core;

/**
 * The configuration a template page hands to its views: texts looked up by key.
 */
public interface TemplateContext extends BookCaptureProcessor {

    /** The text for {@code key}, or null when there is none. */
    String getString(String key);

    @Override
    default String getConfigText(String key) {
        return getString(key);
    }
}
