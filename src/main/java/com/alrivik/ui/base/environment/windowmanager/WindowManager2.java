package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.window.WindowInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's window manager: a set of window stacks (one per tab), each a pile of {@link AbsWindow}s
 * whose top window is on screen, plus the layers above and below the stacks (function views,
 * wallpaper). Subclasses hold the stacks; this class adds the operations the pages use, built on
 * those primitives.
 */
public abstract class WindowManager2 implements AbsWindowManager {

    protected Context context;

    /** Told about every window switch; filled by the subclass. */
    protected List<WindowSwitchListener> switchListeners;

    private boolean mSwipeGestureEnabled = true;

    /** The lifecycle of the activity the windows live in; the windows on screen follow it. */
    private Lifecycle mActivityLifecycle;

    // =========================================================================================
    // primitives of the concrete manager
    // =========================================================================================

    public abstract WindowStack getWindowStack(int index);

    public abstract int getWindowStackCount();

    public abstract void pushWindowToCurrentStack(AbsWindow window);

    public abstract void setStackTraceless(int index, boolean isTraceless);

    public abstract void clearCurrentStack(boolean needAnimation);

    public abstract boolean popWindowFromCurrentStack(AbsWindow window, boolean animation);

    public abstract void finishCurrentStackWindows(boolean needAnimation);

    public abstract void insertWindowToStack(int stackIndex, int windowIndex, AbsWindow window, boolean animate);

    public abstract void insertWindowToStackAnimated(int stackIndex, int windowIndex, AbsWindow window,
                                                     boolean animate, boolean forward);

    public abstract void removeWindowFromStack(int stackIndex, AbsWindow window, boolean animate);

    public abstract void removeWindow(AbsWindow window, boolean animate);

    public abstract void removeWindowWithTag(AbsWindow window, boolean animate, String lastTag);

    public abstract void removeWindowFromStackLayer(boolean isInterceptSwitchAction, AbsWindow window,
                                                    boolean animation);

    public abstract boolean hideWindow(AbsWindow window, boolean animate);

    public abstract void popCurrentWindow();

    public abstract void clearCurrentStackByTag(String tag);

    public abstract void clearWindowStacks();

    public abstract void setWallpaper(Drawable drawable);

    public abstract void setWallpaperAlpha(float alpha);

    public abstract void setWallpaperMask(boolean needMask);

    public abstract void attachToActivity(Activity activity);

    protected abstract void setCommonStackCount(int commonStackCount);

    public abstract void forEachWindowInStack(int stackIndex, WindowInterceptor interceptor);

    public abstract void addFunctionView(View view);

    public abstract void addWallpaperView(View view);

    public abstract boolean isWindowInCurrentStack(AbsWindow window);

    protected abstract boolean addStackForWindow(AbsWindow window, boolean isTraceless);

    protected abstract boolean insertStackForWindow(AbsWindow window, int stackIndex, boolean traceless);

    protected abstract boolean isStackIndexValid(int index);

    public abstract void removeFunctionView(View view);

    public abstract void removeWallpaperView(View view);

    public abstract int getCommonWindowStackCount();

    public abstract AbsWindow getCurrentRootWindow();

    public abstract AbsWindow getCurrentStackTopWindow();

    public abstract int getCurrentWindowStackIndex();

    /** Puts stack {@code index} on screen; {@code animate} asks for an animated switch. */
    public abstract void switchToStack(int index, boolean animate);

    public abstract FrameLayout getFunctionLayer();

    public abstract FrameLayout getHiddenLayer();

    public abstract AbsWindow getStackRootWindow(int index);

    public abstract int indexOfStackWithRoot(AbsWindow root);

    public abstract View getTopFunctionView();

    public abstract View getTopVisibleFunctionView();

    public abstract AbsWindow getStackTopWindow2(int index);

    public abstract int getTracelessWindowStackCount();

    public abstract float getWallpaperAlpha();

    public abstract View getWallpaperMaskView();

    public abstract View getWallpaperView();

    /** The root of the window system, which holds all its layers; the chat transition runs in it. */
    public abstract View getTransitionRoot();

    /** The layer above all windows, where the chat transition draws over the pages. */
    public abstract View getTransitionForeground();

    /** The wallpaper layer below all windows, behind the chat transition. */
    public abstract View getTransitionBackground();

    /** The window below {@code window} in stack {@code index}; null for a root or absent window. */
    public abstract AbsWindow getWindowBelow(int index, AbsWindow window);

    /** The window below {@code window} in the current stack. */
    public abstract AbsWindow getWindowBelowCurrent(AbsWindow window);

    // =========================================================================================
    // basics
    // =========================================================================================

    /**
     * The home page slid (in dark mode): the wallpaper fades with it, alpha 1 at rest and 0 when
     * slid away.
     */
    public void onHomeScroll(float alpha) {
        setWallpaperAlpha(alpha);
    }

    /** The home page's slide came back to rest: the wallpaper shows whole again. */
    public void onSlideBackEnd() {
        setWallpaperAlpha(1f);
    }

    public Context getContext() {
        return context;
    }

    public void addWindowSwitchListener(WindowSwitchListener listener) {
        if (listener != null && switchListeners != null && !switchListeners.contains(listener)) {
            switchListeners.add(listener);
        }
    }

    /** Tells the switch listeners that the window on screen changed from {@code leaveWindow}. */
    public void notifySwitchListeners(SwitchType type, AbsWindow leaveWindow, AbsWindow curWindow, boolean custom) {
        if (switchListeners == null) {
            return;
        }
        for (int i = 0; i < switchListeners.size(); i++) {
            WindowSwitchListener callback = switchListeners.get(i);
            if (callback != null) {
                callback.onWindowSwitch(type, curWindow, leaveWindow, custom);
            }
        }
    }

    public void removeWindowSwitchListener(WindowSwitchListener listener) {
        if (switchListeners != null) {
            switchListeners.remove(listener);
        }
    }

    public void addWindowListener(WindowSwitchListener listener) {
        addWindowSwitchListener(listener);
    }

    public void removeWindowListener(WindowSwitchListener listener) {
        removeWindowSwitchListener(listener);
    }

    public void attachActivity(Activity activity) {
        attachToActivity(activity);
        if (activity instanceof LifecycleOwner) {
            mActivityLifecycle = ((LifecycleOwner) activity).getLifecycle();
            mActivityLifecycle.addObserver((LifecycleEventObserver) (owner, event) -> dispatchActivityEvent(event));
        }
    }

    /**
     * The activity moved on: the windows on screen (the visible windows of the current stack) follow
     * it. Every window takes ON_START (17) as "active" and ON_PAUSE (16) as "inactive"; a window that
     * supports the resume and stop states takes ON_RESUME (20) and ON_STOP (19) on top of these, and
     * its ON_START then comes with the activity's start. Only the top window resumes and pauses.
     */
    private void dispatchActivityEvent(Lifecycle.Event event) {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        int count = stack == null ? 0 : stack.getWindowCount();
        for (int i = 0; i < count; i++) {
            AbsWindow window = stack.getWindowAt(i);
            boolean top = i == count - 1;
            if (window == null || window.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (event == Lifecycle.Event.ON_START && window.supportStateResume()) {
                window.onWindowStateChange(AbsWindow.STATE_ON_START);
            } else if (event == Lifecycle.Event.ON_RESUME && top) {
                window.onWindowStateChange(window.supportStateResume() ? AbsWindow.STATE_ON_RESUME
                        : AbsWindow.STATE_ON_START);
            } else if (event == Lifecycle.Event.ON_PAUSE && top) {
                window.onWindowStateChange(AbsWindow.STATE_ON_PAUSE);
            } else if (event == Lifecycle.Event.ON_STOP && window.supportStateStop()) {
                window.onWindowStateChange(AbsWindow.STATE_ON_STOP);
            }
        }
    }

    private boolean isActivityAtLeast(Lifecycle.State state) {
        return mActivityLifecycle != null && mActivityLifecycle.getCurrentState().isAtLeast(state);
    }

    /** A window came on screen (pushed or uncovered): it takes the states the activity is in. */
    void enterActivityState(AbsWindow window) {
        boolean resumed = isActivityAtLeast(Lifecycle.State.RESUMED);
        if (resumed || (window.supportStateResume() && isActivityAtLeast(Lifecycle.State.STARTED))) {
            window.onWindowStateChange(AbsWindow.STATE_ON_START);
        }
        if (resumed && window.supportStateResume()) {
            window.onWindowStateChange(AbsWindow.STATE_ON_RESUME);
        }
    }

    /**
     * A window was covered by another one: it pauses, and one that supports the stop state stops
     * when the window over it is not see-through.
     */
    void leaveActivityState(AbsWindow window, boolean hidden) {
        if (isActivityAtLeast(Lifecycle.State.RESUMED)) {
            window.onWindowStateChange(AbsWindow.STATE_ON_PAUSE);
        }
        if (hidden && window.supportStateStop() && isActivityAtLeast(Lifecycle.State.STARTED)) {
            window.onWindowStateChange(AbsWindow.STATE_ON_STOP);
        }
    }

    /** The view on top of all windows, if any. */
    public View getOverlayView() {
        return getTopFunctionView();
    }

    /** Turns the swipe-back gesture of the windows pushed from now on off or back on. */
    public void setSwipeGestureEnabled(boolean enabled) {
        mSwipeGestureEnabled = enabled;
        AbsWindow current = getCurrentWindow();
        if (current != null && !enabled) {
            current.setEnableSwipeGesture(false);
        }
    }

    public boolean isSwipeGestureEnabled() {
        return mSwipeGestureEnabled;
    }

    /** Lets the activity window holding the windows take touches, or makes touches pass it by. */
    public void setTouchEnabled(boolean enabled) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return;
        }
        if (enabled) {
            ((Activity) context).getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            ((Activity) context).getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    // =========================================================================================
    // the current window
    // =========================================================================================

    /** The window on top of the current stack, which is the one on screen. */
    public AbsWindow currentWindow() {
        return getCurrentWindow();
    }

    public AbsWindow getCurrentWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getTopWindow() {
        return getCurrentStackTopWindow();
    }

    /** Shows or hides the window on screen. */
    public void setVisible(boolean visible) {
        AbsWindow window = getCurrentWindow();
        if (window != null) {
            window.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setWindowVisible(boolean visible) {
        setVisible(visible);
    }

    /** Lays the window on screen out again; with {@code show} it is made visible as well. */
    public void updateWindowState(boolean show) {
        AbsWindow window = getCurrentWindow();
        if (window == null) {
            return;
        }
        if (show) {
            window.setVisibility(View.VISIBLE);
        }
        window.requestLayout();
        window.invalidate();
    }

    public int getWindowId(AbsWindow window) {
        return window == null ? AbsWindow.WINDOW_ID_UNSPECIFIED : window.getID();
    }

    // =========================================================================================
    // push and pop
    // =========================================================================================

    /**
     * Puts {@code window} on top of the current stack. With no stack yet, the window becomes the
     * root of a new one. A window that is already on screen is not pushed twice.
     */
    public void pushWindow(AbsWindow window, boolean animate) {
        if (window == null || window == getCurrentWindow()) {
            return;
        }
        window.setOpenInBackground(false);
        if (!mSwipeGestureEnabled) {
            window.setEnableSwipeGesture(false);
        }
        if (getCurrentWindowStackIndex() < 0 || !isStackIndexValid(getCurrentWindowStackIndex())) {
            addStackForWindow(window, false);
            return;
        }
        if (!animate) {
            window.setAndroidWindowAnimation(0);
        }
        pushWindowToCurrentStack(window);
    }

    public void pushWindow(AbsWindow window) {
        pushWindow(window, true);
    }

    /**
     * Pushes {@code window}, then removes from the current stack the windows below it whose alias
     * or group is {@code group} (the root stays), so the new window replaces that group.
     */
    public void pushWindowRemovingGroup(AbsWindow window, boolean animate, String group) {
        pushWindow(window, animate);
        int stackIndex = getCurrentWindowStackIndex();
        WindowStack stack = getWindowStack(stackIndex);
        if (group == null || group.isEmpty() || stack == null) {
            return;
        }
        List<AbsWindow> removing = new ArrayList<>();
        for (int i = 0; i < stack.getWindowCount(); i++) {
            AbsWindow w = stack.getWindowAt(i);
            if (w != null && w != window && w != stack.getRootWindow()
                    && (group.equals(w.getWindowAlias()) || group.equals(w.getWindowGroup()))) {
                removing.add(w);
            }
        }
        for (AbsWindow w : removing) {
            removeWindowFromStack(stackIndex, w, false);
        }
    }

    /** Pushes {@code window} and returns the window now on screen. */
    public AbsWindow addWindow(AbsWindow window) {
        pushWindow(window, true);
        return getCurrentWindow();
    }

    /** Pops every window above the root of the current stack. */
    public void popToRootWindow(boolean animate) {
        popToWindow(getCurrentRootWindow(), animate);
    }

    /** The page on screen leaves and the full-screen page below it comes back. */
    public boolean animateFullScreenIn(boolean animate) {
        return popWindow(animate);
    }

    /** Removes the windows of {@code group} (their alias or group) from the current stack. */
    public void showWindowNotice(String group) {
        if (group != null && !group.isEmpty()) {
            clearCurrentStackByTag(group);
        }
    }

    private View mLoadingView;

    /** Shows or hides a loading indicator above all windows. */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            if (mLoadingView == null && context != null) {
                android.widget.ProgressBar bar = new android.widget.ProgressBar(context);
                FrameLayout holder = new FrameLayout(context);
                holder.setClickable(true);
                holder.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
                mLoadingView = holder;
                addFunctionView(holder);
            }
        } else if (mLoadingView != null) {
            removeFunctionView(mLoadingView);
            mLoadingView = null;
        }
    }

    /** Removes the window on top of the current stack; false when there is none to remove. */
    public boolean popWindow(boolean animate) {
        AbsWindow top = getCurrentWindow();
        if (top == null || top == getCurrentRootWindow()) {
            return false;
        }
        return popWindowFromCurrentStack(top, animate);
    }

    public boolean popTopWindow(boolean animate) {
        return popWindow(animate);
    }

    public boolean exitWindow(boolean animate) {
        return popWindow(animate);
    }

    public boolean exitCurrentWindow(boolean animate) {
        return popWindow(animate);
    }

    public boolean exitCurrent(boolean animate) {
        return popWindow(animate);
    }

    public boolean closeCurrent(boolean animate) {
        return popWindow(animate);
    }

    public boolean finishTopWindow(boolean animate) {
        return popWindow(animate);
    }

    public boolean handleWindowExit(boolean animate) {
        return popWindow(animate);
    }

    public boolean onExit(boolean animate) {
        return popWindow(animate);
    }

    /** Pops the windows above {@code target} in the current stack, the last one with animation. */
    public void popToWindow(AbsWindow target, boolean animate) {
        if (target == null || !isWindowInCurrentStack(target)) {
            return;
        }
        AbsWindow top = getCurrentWindow();
        while (top != null && top != target) {
            AbsWindow below = getWindowBelowCurrent(top);
            boolean last = below == target;
            if (!popWindowFromCurrentStack(top, animate && last)) {
                break;
            }
            top = getCurrentWindow();
        }
    }

    /**
     * Goes back to the topmost window of the current stack whose alias or group is {@code tag}:
     * the windows above it are popped. Nothing happens when no window has that tag.
     */
    public void switchWindow(String tag) {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        if (tag == null || tag.isEmpty() || stack == null) {
            return;
        }
        for (int i = stack.getWindowCount() - 1; i >= 0; i--) {
            AbsWindow w = stack.getWindowAt(i);
            if (w != null && (tag.equals(w.getWindowAlias()) || tag.equals(w.getWindowGroup()))) {
                popToWindow(w, true);
                return;
            }
        }
    }

    public void removeWindow(AbsWindow window) {
        removeWindow(window, true);
    }

    // =========================================================================================
    // neighbours
    // =========================================================================================

    /** The window below {@code window} in the current stack. */
    public AbsWindow getWindowBehind(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getWindowBelow(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getViewBehind(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getBehindView(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getPrevWindow(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getPreviousWindow(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    public AbsWindow getBelowWindow(AbsWindow window) {
        return getWindowBelowCurrent(window);
    }

    /** The window above {@code window} in the current stack; null for the top or an absent window. */
    public AbsWindow getNextWindow(AbsWindow window) {
        return getNextWindow(getCurrentWindowStackIndex(), window);
    }

    public AbsWindow getNextWindow(int stackIndex, AbsWindow window) {
        WindowStack stack = getWindowStack(stackIndex);
        if (stack == null) {
            return null;
        }
        int count = stack.getWindowCount();
        for (int i = 0; i < count - 1; i++) {
            if (stack.getWindowAt(i) == window) {
                return stack.getWindowAt(i + 1);
            }
        }
        return null;
    }

    // =========================================================================================
    // stacks
    // =========================================================================================

    public int getCurrentStackIndex() {
        return getCurrentWindowStackIndex();
    }

    public int getCurrentStackId() {
        return getCurrentWindowStackIndex();
    }

    public int getCurrentIndex() {
        return getCurrentWindowStackIndex();
    }

    public WindowStack getStack(int index) {
        return getWindowStack(index);
    }

    @Override
    public int getStackCount() {
        return getWindowStackCount();
    }

    @Override
    public int getActiveStackIndex() {
        return getCurrentWindowStackIndex();
    }

    @Override
    public void insertWindow(int stackIndex, int windowIndex, AbsWindow window, boolean animate) {
        insertWindowToStack(stackIndex, windowIndex, window, animate);
    }

    /** Number of ordinary (not traceless) stacks, one per open tab. */
    public int getWindowCount() {
        return getCommonWindowStackCount();
    }

    public int getTracelessWindowCount() {
        return getTracelessWindowStackCount();
    }

    /** The window on top of stack {@code index}. */
    public AbsWindow getStackWindow(int index) {
        return getStackTopWindow2(index);
    }

    public AbsWindow getStackTopWindow(int index) {
        return getStackTopWindow2(index);
    }

    public AbsWindow getViewAt(int index) {
        return getStackTopWindow2(index);
    }

    /** Index of the stack that holds {@code window}, or -1. */
    public int indexOfWindowStack(AbsWindow window) {
        for (int i = 0; i < getWindowStackCount(); i++) {
            WindowStack stack = getWindowStack(i);
            if (stack != null && stack.containsWindow(window)) {
                return i;
            }
        }
        return -1;
    }

    // =========================================================================================
    // layers
    // =========================================================================================

    /** Adds a layer view on top of the window on screen. */
    public void addLayer(View view) {
        AbsWindow window = getCurrentWindow();
        if (window != null) {
            window.addLayer(view);
        }
    }

    public void removeLayer(View view) {
        AbsWindow window = getCurrentWindow();
        if (window != null) {
            window.removeLayer(view);
        }
    }

    public void addLayerView(View view) {
        addLayer(view);
    }

    public void removeLayerView(View view) {
        removeLayer(view);
    }

    /** Adds a view above all windows. */
    public void addView(View view) {
        addFunctionView(view);
    }

    public void removeView(View view) {
        removeFunctionView(view);
    }

    public void addOverlay(View view) {
        addFunctionView(view);
    }

    public View getVisibleLayer() {
        return getTopVisibleFunctionView();
    }

    public FrameLayout getContentLayer() {
        return getFunctionLayer();
    }
}
