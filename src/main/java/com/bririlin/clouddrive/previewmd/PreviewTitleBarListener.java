/*
 * Handles title bar clicks for the markdown preview window. A left click closes the window it was
 * built with, and a right click does nothing.
 */
package com.bririlin.clouddrive.previewmd;

import android.view.View;

import com.alrivik.ui.widget.TitleBar;

public final class PreviewTitleBarListener implements TitleBar.OnTitleBarClickListener {

    /**
     * The window is held strongly, so this listener keeps the window reachable for as long as the
     * title bar holds the listener.
     */
    final PreViewMdWindow window;

    PreviewTitleBarListener(PreViewMdWindow preViewMdWindow) {

        this.window = preViewMdWindow;
    }

    @Override
    public void onLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem button) {

        window.close();
    }

    @Override
    public void onRightClick(TitleBar titleBar, View view, TitleBar.RightItem button) {

    }
}
