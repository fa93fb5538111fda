package com.alrivik.ui.base.environment.windowmanager;

import android.view.View;

/** The window manager as app-wide overlays use it: the window on screen and the top layer. */
public interface AppWindowManager {

    AbsWindow getCurrentWindow();

    void removeView(View view);
}
