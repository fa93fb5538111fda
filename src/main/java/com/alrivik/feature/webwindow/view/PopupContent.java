/*
 * Contract for popup content: it supplies a view, takes a callback, follows slide offset and theme
 * changes, and reports vertical drag locking.
 */
package com.alrivik.feature.webwindow.view;

import android.view.View;

public interface PopupContent {
    View getView();

    void setCallback(PopupCallback callback);

    void setSlideOffset(float slideOffset);

    void onThemeChanged();
    boolean isLockVerticalDrag();

    interface PopupCallback {

    }
}
