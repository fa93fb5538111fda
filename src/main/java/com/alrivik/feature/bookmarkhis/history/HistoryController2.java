package com.alrivik.feature.bookmarkhis.history;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import privacy.PrivacyModeManager;

/**
 * Page-level state of the history window: the item menu that is showing (closed when the tab
 * switches or the window leaves) and whether the browser is in incognito mode.
 */
public class HistoryController2 {
    private static final HistoryController2 INSTANCE = new HistoryController2();

    private WeakReference<Object> currentMenu;

    public static HistoryController2 getInstance() {
        return INSTANCE;
    }

    public boolean isIncognito() {
        return PrivacyModeManager.getInstance().isPrivacyMode();
    }

    /** Remembers the menu (a Dialog or PopupWindow) that is showing now. */
    public void setCurrentMenu(Object menu) {
        currentMenu = menu != null ? new WeakReference<>(menu) : null;
    }

    public void dismissMenu() {
        Object menu = currentMenu != null ? currentMenu.get() : null;
        currentMenu = null;
        if (menu instanceof Dialog) {
            Dialog dialog = (Dialog) menu;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (menu instanceof PopupWindow) {
            PopupWindow popup = (PopupWindow) menu;
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    public void onSubTabSwitch() {
        dismissMenu();
    }

    public void onWindowExit() {
        dismissMenu();
    }
}
