package com.bravadex.android.template.core;

/**
 * A template view told when its index in the list changes and when it is recycled.
 */
public interface TemplateItem {

    void onIndexChanged(int index);

    void recycle();
}
