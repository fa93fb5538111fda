package com.alrivik.feature.study.main.practice.vmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import login.LoginListener;
import login.LoginManager;

/**
 * The window callbacks of a page that belongs to the signed-in account (such as the practice
 * question editor): when the account signs out or changes, the page's window is left, since its
 * data is the previous account's. The listening ends with {@link #onDestroy()}. Its lifecycle
 * owner follows the window: started while the window is shown, stopped while it is hidden,
 * destroyed with the page.
 */
public class AccountSwitchAction implements WindowCallbacks, LoginListener {

    private final WindowManager2 windowManager;
    private boolean destroyed;
    private final LifecycleOwner windowOwner = new LifecycleOwner() {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return windowLifecycle;
        }
    };
    private final LifecycleRegistry windowLifecycle = new LifecycleRegistry(windowOwner);

    public AccountSwitchAction(WindowManager2 windowManager) {
        this.windowManager = windowManager;
        windowLifecycle.setCurrentState(Lifecycle.State.CREATED);
        LoginManager.getInstance().addListener(this);
    }

    /** Leaves the page's window (once). */
    protected void exitForAccountSwitch() {
        if (!destroyed && windowManager != null) {
            windowManager.exitWindow(true);
        }
    }

    /** The lifecycle owner of the page's window. */
    public LifecycleOwner getPelteZaOwner() {
        return windowOwner;
    }

    /** Leaves the page's window. */
    protected void closeWindow(boolean animate) {
        if (windowManager != null) {
            windowManager.exitWindow(animate);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (destroyed) {
            return;
        }
        switch (windowState) {
            case AbsWindow.STATE_ON_SHOW:
            case AbsWindow.STATE_ON_START:
                windowLifecycle.setCurrentState(Lifecycle.State.RESUMED);
                break;
            case AbsWindow.STATE_ON_HIDE:
            case AbsWindow.STATE_ON_STOP:
                windowLifecycle.setCurrentState(Lifecycle.State.CREATED);
                break;
            case AbsWindow.STATE_AFTER_POP_OUT:
                // The page's window is gone: the page is destroyed with it.
                onDestroy();
                break;
            default:
                break;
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
        windowLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        LoginManager.getInstance().removeListener(this);
    }
}
