package com.alrivik.ui.widget;

/**
 * The page lifecycle as a window passes it to the views it holds; the same calls as
 * {@link DayNightListener}.
 */
public interface BaseMetaCache extends DayNightListener {
}
