package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import ui.windowstack.WindowStackManager;

/**
 * The home page state as the windows show it: the home page is in front when the current window
 * is a web window showing its home page. The state is read again on every window switch, window
 * stack change and app notification, and the listener is told when it changed.
 */
public class HomeEvenChangeManager implements BubbleEventManager, WindowSwitchListener,
        WindowStackManager.WindowStackListener {

    private final WindowManager2 windowManager;
    private UTPageChangeManager.PageChangeListener listener;
    private int pageState;

    public HomeEvenChangeManager(WindowManager2 windowManager, WindowStackManager stackManager) {
        this.windowManager = windowManager;
        this.pageState = readPageState();
        if (windowManager != null) {
            windowManager.addWindowSwitchListener(this);
        }
        if (stackManager != null) {
            stackManager.addStackListener(this);
        }
    }

    @Override
    public void setPageChangeListener(UTPageChangeManager.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageState() {
        return pageState;
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        update();
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        update();
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        // The push is not done yet: the state is read again once the window switched.
    }

    @Override
    public void onAddWindowStack(int stackId, AbsWindow window) {
        update();
    }

    @Override
    public void onRemoveWindowStack(int stackId, AbsWindow window) {
        update();
    }

    @Override
    public void onSwitchWindowStack(int stackId, AbsWindow window) {
        update();
    }

    private void update() {
        int current = readPageState();
        if (current == pageState) {
            return;
        }
        int old = pageState;
        pageState = current;
        if (listener != null) {
            listener.onPageChange(old, current);
        }
    }

    private int readPageState() {
        AbsWindow window = windowManager != null ? windowManager.getCurrentWindow() : null;
        if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
            return UTPageChangeManager.PAGE_TYPE_HOME;
        }
        return UTPageChangeManager.PAGE_TYPE_OTHER;
    }
}
