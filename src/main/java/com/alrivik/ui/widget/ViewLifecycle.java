package com.alrivik.ui.widget;

/** A page or view that follows the lifecycle of its host; see {@link DayNightListener}. */
public interface ViewLifecycle extends DayNightListener {
}
