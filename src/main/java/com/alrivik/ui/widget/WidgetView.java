package com.alrivik.ui.widget;

/** Marks a page of the reading center that takes part in the host's page handling. */
public interface WidgetView {
}
