package com.alrivik.feature.setting.view.window;

import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.settings.SettingItemProvider;

/**
 * What a setting window hands to its controller: the row clicks, and (as a
 * {@link SettingItemProvider}) the current status and value of each row.
 */
public interface SettingWindowCallback extends SettingItemProvider {

    /** A row of {@code window} was clicked or changed to {@code data}; {@code key} is the row's id. */
    void onSettingItemClick(AbsWindow window, View view, int key, Object data);

    /**
     * {@code window} left the view tree. Controllers that keep a reference to the window
     * override this to drop it; the others hold none, so there is nothing to release.
     */
    default void onDetachFromWindow(AbsWindow window) {
    }
}
