package com.alrivik.feature.study.main.practice.vmodel;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

import login.LoginListener;
import login.LoginManager;

/**
 * The window callbacks of a page that belongs to the signed-in account (such as the practice
 * question editor): when the account signs out or changes, the page's window is left, since its
 * data is the previous account's. The listening ends with {@link #onDestroy()}.
 */
public class AccountSwitchAction implements WindowCallbacks, LoginListener {

    private final WindowManager2 windowManager;
    private boolean destroyed;

    public AccountSwitchAction(WindowManager2 windowManager) {
        this.windowManager = windowManager;
        LoginManager.getInstance().addListener(this);
    }

    /** Leaves the page's window (once). */
    protected void exitForAccountSwitch() {
        if (!destroyed && windowManager != null) {
            windowManager.exitWindow(true);
        }
    }

    @Override
    public void onLogout() {
        exitForAccountSwitch();
    }

    @Override
    public void onAccountChanged() {
        exitForAccountSwitch();
    }

    /** Stops listening to the account; subclasses release their own state too. */
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object userData) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }
}
