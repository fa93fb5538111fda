/*
 * Manages window stacks held in one WindowEnvironment view, which the constructor creates and
 * attachToActivity makes an activity's content view. Most operations look up either the
 * environment's current stack or a stack by index, do nothing or return false or null when it is
 * absent, and hand the work to WindowStack; most of the ones that change stacks are synchronized
 * on this manager and first check that they run on the main thread. Before inserting or removing a
 * window, it searches the stacks for that window, brings it to the front where found, and passes
 * the negated search result to the stack call. New stacks get this manager as their switch
 * listener, and notifySwitchListeners relays switch events to the registered listeners.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.window.WindowInterceptor;
import logging.Logger2;

import java.util.ArrayList;

public class WindowStackManager extends WindowManager2 implements AddSubtitleCallback, DialogDismissTask {
    /**
     * Root view holding the stacks and the function, wallpaper and hidden layers; nearly every
     * query here reads it.
     */
    private WindowEnvironment environment;
    /**
     * switchListeners and context are set here on fields this class does not declare; the list is
     * created before anything can register, and the environment reports switches to this manager.
     */
    public WindowStackManager(Context context) {
        this.switchListeners = new ArrayList<>();
        this.context = context;
        this.environment = new WindowEnvironment(context);
        environment.setFocusable(true);
        environment.setSwitchListener(this);
    }


    /**
     * Compares the main looper's thread with the calling thread and gives the result to
     * Logger2.check with true as the expected value.
     */
    private void assertOnUiThread() {
        Logger2.check(Looper.getMainLooper().getThread() == Thread.currentThread(), true,
            "Should call on UI thread!");
    }

    /**
     * 如果window在其他页面，就把所在的页面移到前面然后把window放到前面
     */
    private boolean bringWindowToFrontIfPresent(WindowStack fallback, AbsWindow window) {
        // A window with no parent sits in no stack, so the search is skipped and false is
        // returned.
        if (window == null || window.getParent() == null) {
            return false;
        }
        // The given stack is scanned first by identity; each child is cast to AbsWindow, so a
        // child of another type throws ClassCastException.
        if (fallback != null) {
            for (int i = 0; i < fallback.getChildCount(); i++) {
                AbsWindow w = (AbsWindow) fallback.getChildAt(i);
                if (w == window) {
                    fallback.bringWindowToFront(window, true);
                    return true;
                }
            }
        }
        // Then every other stack is scanned, or all of them when fallback is null; the first hit
        // is brought to the front and returns true. Example: stacks A and B, window in B, fallback
        // A: A's scan misses, A is skipped in this loop, B matches, true.
        WindowEnvironment environment = this.environment;
        for (int j = 0; j < environment.getWindowStackCount(); j++) {
            WindowStack stack = environment.getWindowStackAt(j);
            if (stack != fallback) {
                for (int i = 0; i < stack.getChildCount(); i++) {
                    AbsWindow w = (AbsWindow) stack.getChildAt(i);
                    if (window == w) {
                        stack.bringWindowToFront(window, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public WindowStack getWindowStack(int index) {
        return environment.getWindowStackAt(index);
    }

    @Override
    public int getWindowStackCount() {
        return environment.getWindowStackCount();
    }

    @Override
    public synchronized void pushWindowToCurrentStack(AbsWindow window) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().pushWindow(window);
        }
    }

    @Override
    public synchronized void setStackTraceless(int index, boolean isTraceless) {
        assertOnUiThread();
        if (environment.getWindowStackAt(index) != null) {
            environment.getWindowStackAt(index).setTraceless(isTraceless);
        }
    }

    @Override
    public synchronized void clearCurrentStack(boolean needAnimation) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().clearWindows(needAnimation, false);
        }
    }

    @Override
    public synchronized boolean popWindowFromCurrentStack(AbsWindow window, boolean animation) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            return environment.getCurrentWindowStack().popWindow(window, animation);
        }
        return false;
    }

    @Override
    public synchronized void finishCurrentStackWindows(boolean needAnimation) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().finishWindows(needAnimation, false);
        }
    }

    @Override
    public synchronized void insertWindowToStack(int stackIndex, int windowIndex,
                                                 AbsWindow window, boolean animate) {
        assertOnUiThread();
        WindowStack targetStack = environment.getWindowStackAt(stackIndex);
        // windowIndex may equal the window count, which puts the window after the last one; a
        // larger value or a missing stack drops the call. Example: 3 windows, index 3 goes
        // through, index 4 returns.
        if (targetStack == null || targetStack.getWindowCount() < windowIndex) {
            return;
        }
        // Java evaluates arguments left to right, so the search and the move to the front finish
        // before insertWindow receives the negated result.
        targetStack.insertWindow(window, windowIndex, animate, !bringWindowToFrontIfPresent(targetStack, window), true);
    }

    @Override
    public synchronized void insertWindowToStackAnimated(int stackIndex, int windowIndex,
                                                         AbsWindow window, boolean animate, boolean forward) {
        assertOnUiThread();
        WindowStack targetStack = environment.getWindowStackAt(stackIndex);
        if (targetStack == null || targetStack.getWindowCount() < windowIndex) {
            return;
        }
        // Same index check and search as insertWindowToStack; null and forward go straight to
        // insertWindowWithAnimation.
        targetStack.insertWindowWithAnimation(window, windowIndex, animate,
            !bringWindowToFrontIfPresent(targetStack, window), true, null, forward);
    }

    @Override
    public synchronized void removeWindowFromStack(int stackIndex, AbsWindow window, boolean animate) {
        assertOnUiThread();
        WindowStack targetStack = environment.getWindowStackAt(stackIndex);
        if (targetStack != null) {
            // The search covers all stacks, so it may move the window within another stack, while
            // the removal is still sent to the stack at stackIndex.
            targetStack.removeWindow(window, animate, !bringWindowToFrontIfPresent(targetStack, window),
                true, false);
        }
    }

    @Override
    public synchronized void removeWindow(AbsWindow window, boolean animate) {
        // Works on the current stack only, with custom false and isInterceptSwitchAction true.
        removeWindowInternal(window, animate, false, true);
    }

    @Override
    public synchronized void removeWindowWithTag(AbsWindow window, boolean animate, String lastTag) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            boolean find = bringWindowToFrontIfPresent(environment.getCurrentWindowStack(), window);
            // Same steps as removeWindowInternal, with the tag passed on to the stack.
            environment.getCurrentWindowStack().removeWindowWithTag(window, animate, !find, true, lastTag);
        }
    }

    @Override
    public void removeWindowFromStackLayer(boolean isInterceptSwitchAction, AbsWindow window,
                                           boolean animation) {
        // This method takes no lock itself; removeWindowInternal is synchronized and checks the
        // thread.
        removeWindowInternal(window, animation, false, isInterceptSwitchAction);
    }

    @Override
    public synchronized boolean hideWindow(AbsWindow window, boolean animate) {
        assertOnUiThread();
        // With animation only the current stack is asked to hide the window; without it every
        // non-null stack is asked.
        if (animate) {
            WindowStack fallback = environment.getCurrentWindowStack();
            if (fallback != null) {
                return fallback.bringWindowToFront(window, false);
            }
            return false;
        } else {
            boolean ret = false;
            for (int i = 0; i < environment.getWindowStackCount(); i++) {
                WindowStack stack = environment.getWindowStackAt(i);
                if (stack != null) {
                    // The non-short-circuit |= calls every stack even after one returns true, so
                    // true means at least one stack handled the window.
                    ret |= stack.bringWindowToFront(window, false);
                }
            }
            return ret;
        }
    }

    @Override
    public synchronized void popCurrentWindow() {
        assertOnUiThread();
        WindowStack stack = environment.getCurrentWindowStack();
        if (stack != null) {
            stack.popTopWindow();
        }
    }

    @Override
    public void clearCurrentStackByTag(String tag) {
        assertOnUiThread();
        WindowStack stack = environment.getCurrentWindowStack();
        if (stack != null) {
            stack.clearByTag(tag);
        }
    }

    @Override
    public void clearWindowStacks() {
        environment.clearWindowStacks();
    }

    @Override
    public void setWallpaper(Drawable drawable) {
        environment.setWallpaper(drawable);
    }

    @Override
    public void setWallpaperAlpha(float alpha) {
        environment.setWallpaperAlpha(alpha);
    }

    @Override
    public void setWallpaperMask(boolean needMask) {
        // Unlike the other wallpaper setters, this writes static WindowInfo state rather than
        // calling the environment.
        WindowInfo.setWallpaperMask(needMask);
    }

    @Override
    public void attachToActivity(Activity activity) {
        // The environment is a single view, so it can be the content of only one activity at a
        // time.
        activity.setContentView(environment);
    }

    @Override
    protected void setCommonStackCount(int commonStackCount) {
        environment.setCommonWindowStackCount(commonStackCount);
    }

    @Override
    public void forEachWindowInStack(int stackIndex, WindowInterceptor interceptor) {
        WindowEnvironment environment = this.environment;
        WindowStack targetStack = environment.getWindowStackAt(stackIndex);
        if (targetStack == null) {
            return;
        }
        int childCnt = targetStack.getWindowCount();
        // Read once before both loops, so the hidden-layer windows are also reported with this
        // stack's traceless flag.
        boolean traceless = targetStack.isTraceless();
        // Each window gets interceptWindowBack then interceptWindowChange; a null interceptor
        // makes both loops call nothing.
        for (int i = 0; i < childCnt; i++) {
            AbsWindow window = targetStack.getWindowAt(i);
            if (window != null && interceptor != null) {
                interceptor.interceptWindowBack(window);
                interceptor.interceptWindowChange(window, traceless);
            }
        }
        // The hidden layer is shared by the whole environment, so its AbsWindow children are
        // reported for any valid stackIndex, and other child views are skipped.
        FrameLayout childLayout = environment.getHiddenLayer();
        int childLayoutCnt = childLayout.getChildCount();
        for (int i = 0; i < childLayoutCnt; i++) {
            View child = childLayout.getChildAt(i);
            if (child instanceof AbsWindow && interceptor != null) {
                AbsWindow window = (AbsWindow) child;
                interceptor.interceptWindowBack(window);
                interceptor.interceptWindowChange(window, traceless);
            }
        }
    }

    @Override
    public void addFunctionView(View view) {
        WindowEnvironment environment = this.environment;

        FrameLayout.LayoutParams defaultLp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the view's own FrameLayout params when it has them, otherwise fills the parent.
        FrameLayout.LayoutParams lp =
            (FrameLayout.LayoutParams) (view.getLayoutParams() instanceof FrameLayout.LayoutParams ? view.getLayoutParams() : defaultLp);
        // Index -1 appends the view after the existing children, so the FrameLayout draws it on
        // top of the other function views.
        environment.getFunctionLayer().addView(view, -1, lp);
    }


    @Override
    public void addWallpaperView(View view) {
        WindowEnvironment environment = this.environment;

        FrameLayout.LayoutParams defaultLp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (view.getLayoutParams() instanceof FrameLayout.LayoutParams ?
            view.getLayoutParams() : defaultLp);
        // Same params choice as addFunctionView; this addView overload also appends at the end.
        environment.getWallpaperLayer().addView(view, lp);
    }

    @Override
    public boolean isWindowInCurrentStack(AbsWindow window) {
        WindowEnvironment environment = this.environment;
        if (environment.getCurrentWindowStack() != null) {
            return environment.getCurrentWindowStack().containsWindow(window);
        }
        return false;
    }

    public void notifySwitchListeners(SwitchType type, AbsWindow leaveWindow, AbsWindow curWindow, boolean custom) {
        // Size is read again each pass, so a listener added during dispatch is also called; null
        // entries are skipped.
        for (int i = 0; i < switchListeners.size(); i++) {
            WindowSwitchListener callback = switchListeners.get(i);
            if (callback != null) {
                // The listener receives curWindow before leaveWindow, the reverse of this method's
                // parameters, and custom fills the listener's traceless parameter.
                callback.onWindowSwitch(type, curWindow, leaveWindow, custom);
            }
        }
    }

    @Override
    protected boolean addStackForWindow(AbsWindow window, boolean isTraceless) {
        final WindowStack stack = new WindowStack(context, window);
        stack.setSwitchListener(this);
        stack.setTraceless(isTraceless);
        WindowEnvironment environment = this.environment;
        // Always appends at the end, index equal to the current count, and passes true as the
        // third argument whatever the current stack is.
        environment.addWindowStack(stack, environment.getWindowStackCount(), true);
        return true;
    }

    public synchronized void removeWindowInternal(AbsWindow window, boolean animatiion, boolean custom, boolean isInterceptSwitchAction) {
        assertOnUiThread();
        if (environment.getCurrentWindowStack() != null) {
            boolean find = bringWindowToFrontIfPresent(environment.getCurrentWindowStack(), window);
            environment.getCurrentWindowStack().removeWindow(window, animatiion, !find, isInterceptSwitchAction, custom);
        }
    }

    @Override
    protected boolean insertStackForWindow(AbsWindow window, int stackIndex, boolean traceless) {
        WindowStack newStack = new WindowStack(context, window);
        newStack.setTraceless(traceless);
        newStack.setSwitchListener(this);
        WindowEnvironment environment = this.environment;
        // The third argument is true only when no current stack exists yet. Example: on an empty
        // environment the first inserted stack gets true and later ones get false.
        if (environment.getCurrentWindowStack() == null) {
            environment.addWindowStack(newStack, stackIndex, true);
        } else {
            environment.addWindowStack(newStack, stackIndex, false);
        }
        return true;
    }

    @Override
    protected synchronized boolean isStackIndexValid(int index) {
        return environment.isValidStackIndex(index);
    }

    @Override
    public void removeFunctionView(View view) {
        environment.getFunctionLayer().removeView(view);
    }

    @Override
    public void removeWallpaperView(View view) {
        environment.getWallpaperLayer().removeView(view);
    }

    @Override
    public int getCommonWindowStackCount() {
        return environment.getCommonWindowStackCount();
    }

    @Override
    public AbsWindow getCurrentRootWindow() {
        WindowEnvironment environment = this.environment;
        // Null when the environment has no current stack.
        return environment.getCurrentWindowStack() == null ? null :
                environment.getCurrentWindowStack().getRootWindow();
    }

    @Override
    public AbsWindow getCurrentStackTopWindow() {
        WindowEnvironment environment = this.environment;
        return environment.getCurrentWindowStack() == null ? null :
                environment.getCurrentWindowStack().getStackTopWindow();
    }

    @Override
    public int getCurrentWindowStackIndex() {
        return environment.getCurrentWindowStackIndex();
    }

    @Override
    public void switchToStack(int index, boolean animate) {
        // The environment shows the stack at once: it has no animated stack switch.
        environment.switchToStack(index);
    }

    @Override
    public android.widget.FrameLayout getFunctionLayer() {
        return environment.getFunctionLayer();
    }

    @Override
    public android.widget.FrameLayout getHiddenLayer() {
        return environment.getHiddenLayer();
    }

    @Override
    public View getTransitionRoot() {
        // Transitions use the whole environment as root, the function layer as foreground and the
        // wallpaper layer as background.
        return environment;
    }

    @Override
    public View getTransitionForeground() {
        return environment.getFunctionLayer();
    }

    @Override
    public View getTransitionBackground() {
        return environment.getWallpaperLayer();
    }

    @Override
    public AbsWindow getStackRootWindow(int index) {
        WindowEnvironment environment = this.environment;
        return environment.getWindowStackAt(index) == null ? null :
                environment.getWindowStackAt(index).getRootWindow();
    }

    @Override
    public int indexOfStackWithRoot(AbsWindow root) {
        // First stack whose root is the same object wins, -1 when none does; a null root argument
        // also matches an index where getWindowStackAt returns null, since getStackRootWindow
        // returns null there.
        for (int i = 0; i < environment.getWindowStackCount(); i++) {

            if (getStackRootWindow(i) == root) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getTopFunctionView() {
        return environment.getTopFunctionView();
    }

    @Override
    public View getTopVisibleFunctionView() {
        return environment.getTopVisibleFunctionView();
    }

    @Override
    public AbsWindow getStackTopWindow2(int index) {
        WindowEnvironment environment = this.environment;
        // Null when no stack exists at the index.
        return environment.getWindowStackAt(index) == null ? null :
                environment.getWindowStackAt(index).getStackTopWindow();
    }

    @Override
    public int getTracelessWindowStackCount() {
        return environment.getTracelessWindowStackCount();
    }

    @Override
    public float getWallpaperAlpha() {
        return environment.getWallpaperAlpha();
    }

    @Override
    public View getWallpaperMaskView() {
        return environment.getWallpaperMaskView();
    }

    @Override
    public View getWallpaperView() {
        return environment.getWallpaperView();
    }

    /**
     * @param index  stack index
     * @param window current window
     * @return window below current window
     */
    @Override
    public AbsWindow getWindowBelow(int index, AbsWindow window) {
        WindowStack stack = environment.getWindowStackAt(index);
        if (stack == null) {
            return null;
        }
        AbsWindow windowBelow = null;
        // Scans from the top down to index 1 only: the window at index 0 has nothing below it, and
        // it and a window not in the stack both give null. Example: windows a, b, c, asking for c
        // matches at 2, --i gives 1, returns b.
        for (int i = stack.getWindowCount() - 1; i > 0; i--) {
            AbsWindow itemWindow = stack.getWindowAt(i);
            if (itemWindow == window) {
                windowBelow = stack.getWindowAt(--i);
                break;
            }
        }
        return windowBelow;
    }

    @Override
    public AbsWindow getWindowBelowCurrent(AbsWindow window) {
        WindowEnvironment environment = this.environment;
        WindowStack stack;
        if (environment.getCurrentWindowStack() == null) {
            return null;
        }
        AbsWindow windowBelow = null;
        stack = environment.getCurrentWindowStack();
        // Same downward scan as getWindowBelow, applied to the current stack.
        for (int i = stack.getWindowCount() - 1; i > 0; i--) {
            AbsWindow itemWindow = stack.getWindowAt(i);
            if (itemWindow == window) {
                windowBelow = stack.getWindowAt(--i);
                break;
            }
        }
        return windowBelow;
    }
}
