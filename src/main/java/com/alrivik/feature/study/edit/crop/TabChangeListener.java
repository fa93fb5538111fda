package com.alrivik.feature.study.edit.crop;

/**
 * Hears the page tabs of a multi-image crop window: a tap on a tab selects that page.
 */
public interface TabChangeListener {

    /** Shows page {@code index}; {@code fromTrigger} is true when the user tapped its tab. */
    void selectPage(int index, boolean fromTrigger);
}
