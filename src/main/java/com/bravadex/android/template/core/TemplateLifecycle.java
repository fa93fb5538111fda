/*
 * Single hook a template view receives when it is recycled.
 */
package com.bravadex.android.template.core;

public interface TemplateLifecycle {
    void onRecycle();
}
