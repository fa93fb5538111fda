package com.bravadex.android.template.core;

/**
 * Sizes and other numbers of a template's look, looked up by key with a default.
 */
public interface TemplateStyle {

    int getInt(String key, int defaultValue);
}
