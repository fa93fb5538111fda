package com.norveza.platform.widgets.actionbar;

/**
 * Something that shows a panel with a title bar: a bottom dialog (ActionBarDialog) or a page of
 * its own (ActionBarConfig shown by ActionBarActivity).
 */
public interface ActionBarHost {

    void setPadding(int left, int top, int right, int bottom);

    void setTitle(String title);

    /** Closes the panel. */
    void close();
}
