package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One stack of windows (one tab). Windows are the children of this layout in stack order: index 0
 * is the root, the last child is the window on screen. Windows below the top are hidden unless the
 * window above them is transparent. Pushes and pops slide the window in or out from the right; the
 * manager set with {@link #setSwitchListener} is told about every change of the top window.
 */
public class WindowStack extends FrameLayout {

    /** Told when a window of the stack is replaced by another one. */
    public interface OnWindowReplacedListener {
        void onWindowReplaced(WindowStack stack, AbsWindow oldWindow, AbsWindow newWindow);
    }

    private static final long ANIMATION_DURATION = 260L;

    private WindowManager2 mSwitchListener;
    private OnWindowReplacedListener mReplacedListener;
    private boolean mTraceless;
    private long mAnimationStartTime;
    /** Windows sliding out; they leave the layout when their animation ends. */
    private final List<AbsWindow> mLeaving = new ArrayList<>();

    public WindowStack(Context context, AbsWindow rootWindow) {
        super(context);
        if (rootWindow != null) {
            attachWindow(rootWindow, 0);
            rootWindow.onWindowStateChange(AbsWindow.STATE_ON_WIN_STACK_CREATE);
        }
    }

    public void setSwitchListener(WindowManager2 listener) {
        mSwitchListener = listener;
    }

    public void setOnWindowReplacedListener(OnWindowReplacedListener listener) {
        mReplacedListener = listener;
    }

    public void setTraceless(boolean traceless) {
        mTraceless = traceless;
    }

    public boolean isTraceless() {
        return mTraceless;
    }

    // =========================================================================================
    // queries
    // =========================================================================================

    private List<AbsWindow> windows() {
        List<AbsWindow> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsWindow && !mLeaving.contains(child)) {
                list.add((AbsWindow) child);
            }
        }
        return list;
    }

    public int getWindowCount() {
        return windows().size();
    }

    public AbsWindow getWindowAt(int index) {
        List<AbsWindow> list = windows();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public AbsWindow getWindow(int index) {
        return getWindowAt(index);
    }

    public AbsWindow getRootWindow() {
        return getWindowAt(0);
    }

    public AbsWindow getStackTopWindow() {
        List<AbsWindow> list = windows();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public boolean containsWindow(AbsWindow window) {
        return window != null && windows().contains(window);
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    // =========================================================================================
    // push and pop
    // =========================================================================================

    public void pushWindow(AbsWindow window) {
        pushWindow(window, window != null && window.isWindowAnimationEnabled());
    }

    public void pushWindow(AbsWindow window, boolean animate) {
        if (window == null || containsWindow(window)) {
            return;
        }
        if (mLeaving.contains(window)) {
            endLeaving();
        }
        AbsWindow leave = getStackTopWindow();
        notifyPrePush(window, leave);
        window.onWindowStateChange(AbsWindow.STATE_BEFORE_PUSH_IN);
        attachWindow(window, -1);
        if (animate && leave != null) {
            slideIn(window, () -> finishPush(window, leave));
        } else {
            finishPush(window, leave);
        }
    }

    private void finishPush(AbsWindow window, AbsWindow leave) {
        window.onWindowStateChange(AbsWindow.STATE_AFTER_PUSH_IN);
        window.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
        if (mSwitchListener != null) {
            mSwitchListener.enterActivityState(window);
        }
        if (leave != null) {
            leave.onWindowStateChange(AbsWindow.STATE_ON_HIDE);
            if (mSwitchListener != null) {
                mSwitchListener.leaveActivityState(leave, !window.isWindowTransparent());
            }
        }
        updateVisibility();
        notifySwitch(SwitchType.Push, leave, window, false);
    }

    /**
     * Pops {@code window}: the top window slides out, a window inside the stack is removed at
     * once. The root is never popped. Returns whether the window left the stack.
     */
    public boolean popWindow(AbsWindow window, boolean animate) {
        if (window == null || !containsWindow(window) || window == getRootWindow()) {
            return false;
        }
        if (window != getStackTopWindow()) {
            window.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
            window.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
            detachWindow(window);
            updateVisibility();
            notifySwitch(SwitchType.Remove, window, getStackTopWindow(), false);
            return true;
        }
        AbsWindow below = windowBelow(window);
        window.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
        if (below != null) {
            below.setVisibility(View.VISIBLE);
        }
        if (animate) {
            mLeaving.add(window);
            slideOut(window, () -> finishPop(window, below));
        } else {
            finishPop(window, below);
        }
        return true;
    }

    private void finishPop(AbsWindow window, AbsWindow below) {
        mLeaving.remove(window);
        window.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
        detachWindow(window);
        if (below != null) {
            below.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
            if (mSwitchListener != null) {
                mSwitchListener.enterActivityState(below);
            }
        }
        updateVisibility();
        notifySwitch(SwitchType.Pop, window, below, false);
    }

    public void popTopWindow() {
        popWindow(getStackTopWindow(), true);
    }

    /** Removes every window above the root. */
    public void clearWindows(boolean animate, boolean custom) {
        AbsWindow root = getRootWindow();
        AbsWindow top = getStackTopWindow();
        List<AbsWindow> list = windows();
        for (int i = list.size() - 1; i >= 1; i--) {
            AbsWindow w = list.get(i);
            if (w == top && animate) {
                continue;
            } else {
                w.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
                w.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
                detachWindow(w);
            }
        }
        if (top != null && top != root && animate) {
            popWindow(top, true);
        }
        updateVisibility();
        if (top != null && top != root && !animate) {
            notifySwitch(SwitchType.Pop, top, root, custom);
        }
    }

    /**
     * The window on top finishes (a page that closes itself): it gets its destroy state and leaves
     * the stack; the windows below it stay. The root is never finished.
     */
    public void finishWindows(boolean animate, boolean custom) {
        AbsWindow top = getStackTopWindow();
        if (top != null && top != getRootWindow()) {
            top.onWindowStateChange(AbsWindow.STATE_ON_DESTROY);
            popWindow(top, animate);
        }
    }

    /** Removes the windows whose alias or group is {@code tag}; the root stays. */
    public void clearByTag(String tag) {
        if (tag == null) {
            return;
        }
        for (AbsWindow w : windows()) {
            if (w != getRootWindow() && (tag.equals(w.getWindowAlias()) || tag.equals(w.getWindowGroup()))) {
                popWindow(w, false);
            }
        }
    }

    // =========================================================================================
    // insert, remove, reorder
    // =========================================================================================

    /**
     * Inserts {@code window} at {@code index} (0 is the root position, the window count puts it on
     * top). {@code attach} is false when the window is already in a stack and was only brought
     * forward; {@code notify} tells the switch listener.
     */
    public void insertWindow(AbsWindow window, int index, boolean animate, boolean attach, boolean notify) {
        insertWindowWithAnimation(window, index, animate, attach, notify, null, true);
    }

    public void insertWindowWithAnimation(AbsWindow window, int index, boolean animate, boolean attach,
                                          boolean notify, Runnable callback, boolean forward) {
        if (window == null) {
            return;
        }
        int count = getWindowCount();
        boolean onTop = index >= count;
        if (!attach || containsWindow(window)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        if (onTop) {
            AbsWindow leave = getStackTopWindow();
            window.onWindowStateChange(AbsWindow.STATE_BEFORE_PUSH_IN);
            attachWindow(window, -1);
            Runnable end = () -> {
                finishPush(window, leave);
                if (callback != null) {
                    callback.run();
                }
            };
            if (animate && leave != null) {
                if (forward) {
                    slideIn(window, end);
                } else {
                    fadeIn(window, end);
                }
            } else {
                end.run();
            }
            return;
        }
        AbsWindow at = getWindowAt(Math.max(0, index));
        attachWindow(window, at == null ? -1 : indexOfChild(at));
        updateVisibility();
        if (notify) {
            notifySwitch(SwitchType.Insert, null, window, false);
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Removes {@code window}. When it is on top this is a pop. {@code present} is false when the
     * window was found in no stack.
     */
    public void removeWindow(AbsWindow window, boolean animate, boolean present, boolean interceptSwitch,
                             boolean custom) {
        if (window == null || !containsWindow(window)) {
            return;
        }
        if (window == getStackTopWindow()) {
            popWindow(window, animate);
            return;
        }
        window.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
        window.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
        detachWindow(window);
        updateVisibility();
        if (!interceptSwitch) {
            notifySwitch(SwitchType.Remove, window, getStackTopWindow(), custom);
        }
    }

    public void removeWindow(AbsWindow window, boolean animate) {
        removeWindow(window, animate, true, false, false);
    }

    /**
     * Removes {@code window} and the windows above it back to the last window whose alias is
     * {@code lastTag}.
     */
    public void removeWindowWithTag(AbsWindow window, boolean animate, boolean present,
                                    boolean interceptSwitch, String lastTag) {
        if (lastTag != null) {
            List<AbsWindow> list = windows();
            for (int i = list.size() - 1; i >= 1; i--) {
                AbsWindow w = list.get(i);
                if (w == window || lastTag.equals(w.getWindowAlias())) {
                    break;
                }
                if (i > list.indexOf(window) && list.indexOf(window) >= 0) {
                    removeWindow(w, false, present, true, false);
                }
            }
        }
        removeWindow(window, animate, present, interceptSwitch, false);
    }

    /**
     * Moves {@code window} to the top of the stack. With {@code show} false the window is hidden
     * instead (see {@link #hideWindow}). Returns false when it is not in this stack.
     */
    public boolean bringWindowToFront(AbsWindow window, boolean show) {
        if (!containsWindow(window)) {
            return false;
        }
        if (!show) {
            return hideWindow(window);
        }
        AbsWindow leave = getStackTopWindow();
        if (leave != window) {
            window.bringToFront();
            if (leave != null) {
                leave.onWindowStateChange(AbsWindow.STATE_ON_HIDE);
            }
            window.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
            if (mSwitchListener != null) {
                mSwitchListener.enterActivityState(window);
                if (leave != null) {
                    mSwitchListener.leaveActivityState(leave, !window.isWindowTransparent());
                }
            }
            notifySwitch(SwitchType.BringToFront, leave, window, false);
        }
        updateVisibility();
        return true;
    }

    /**
     * Takes {@code window} out of the stack and out of sight without ending it: it gets ON_HIDE
     * (when it was on screen) but not ON_DETACH, on which windows tear down, so it can be pushed
     * again. The window under a hidden top window shows. The root is never hidden.
     */
    public boolean hideWindow(AbsWindow window) {
        if (!containsWindow(window) || window == getRootWindow()) {
            return false;
        }
        boolean onTop = window == getStackTopWindow();
        window.animate().setListener(null).cancel();
        removeView(window);
        window.setTranslationX(0f);
        window.setWindowStack(null);
        AbsWindow top = getStackTopWindow();
        if (onTop) {
            window.onWindowStateChange(AbsWindow.STATE_ON_HIDE);
            if (mSwitchListener != null) {
                mSwitchListener.leaveActivityState(window, true);
            }
            if (top != null) {
                top.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
                if (mSwitchListener != null) {
                    mSwitchListener.enterActivityState(top);
                }
            }
        }
        updateVisibility();
        notifySwitch(onTop ? SwitchType.Pop : SwitchType.Remove, window, top, false);
        return true;
    }

    /** Puts {@code newWindow} where {@code oldWindow} was. */
    public void replaceWindow(AbsWindow oldWindow, AbsWindow newWindow) {
        if (!containsWindow(oldWindow) || newWindow == null) {
            return;
        }
        int index = indexOfChild(oldWindow);
        detachWindow(oldWindow);
        attachWindow(newWindow, index);
        updateVisibility();
        if (mReplacedListener != null) {
            mReplacedListener.onWindowReplaced(this, oldWindow, newWindow);
        }
    }

    // =========================================================================================
    // animation
    // =========================================================================================

    static long getAnimationStartTime(WindowStack stack) {
        return stack.mAnimationStartTime;
    }

    /** Called once when the animation of {@code window} ends or is cancelled. */
    static void onWindowAnimationEnd(WindowStack stack, AbsWindow window, boolean traceless, Runnable callback) {
        window.setTranslationX(0f);
        window.setAlpha(1f);
        if (callback != null) {
            callback.run();
        }
    }

    /** A window still sliding out is taken off before a newer animation starts (its end would be dropped). */
    private void endLeaving() {
        for (AbsWindow w : new ArrayList<>(mLeaving)) {
            w.animate().cancel();
        }
    }

    private void slideIn(AbsWindow window, Runnable end) {
        endLeaving();
        long start = System.nanoTime();
        mAnimationStartTime = start;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        window.setTranslationX(width);
        window.animate().translationX(0f).setDuration(ANIMATION_DURATION)
                .setListener(new WindowStackAnimationListener(this, start, window, mTraceless, end)).start();
    }

    private void slideOut(AbsWindow window, Runnable end) {
        endLeaving();
        long start = System.nanoTime();
        mAnimationStartTime = start;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        window.animate().translationX(width).setDuration(ANIMATION_DURATION)
                .setListener(new WindowStackAnimationListener(this, start, window, mTraceless, end)).start();
    }

    private void fadeIn(AbsWindow window, Runnable end) {
        endLeaving();
        long start = System.nanoTime();
        mAnimationStartTime = start;
        window.setAlpha(0f);
        window.animate().alpha(1f).setDuration(ANIMATION_DURATION)
                .setListener(new WindowStackAnimationListener(this, start, window, mTraceless, end)).start();
    }

    // =========================================================================================
    // helpers
    // =========================================================================================

    private void attachWindow(AbsWindow window, int index) {
        ViewGroup parent = (ViewGroup) window.getParent();
        if (parent != null && parent != this) {
            parent.removeView(window);
        }
        window.setWindowStack(this);
        window.setWindowStackModel(mTraceless);
        if (window.getParent() == null) {
            addView(window, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        window.setVisibility(View.VISIBLE);
        window.onWindowStateChange(AbsWindow.STATE_ON_ATTACH);
    }

    private void detachWindow(AbsWindow window) {
        window.animate().setListener(null).cancel();
        removeView(window);
        window.setTranslationX(0f);
        window.setWindowStack(null);
        window.onWindowStateChange(AbsWindow.STATE_ON_DETACH);
    }

    private AbsWindow windowBelow(AbsWindow window) {
        List<AbsWindow> list = windows();
        int i = list.indexOf(window);
        return i > 0 ? list.get(i - 1) : null;
    }

    /** The top window and every window under a transparent one stay visible. */
    private void updateVisibility() {
        List<AbsWindow> list = windows();
        boolean visible = true;
        for (int i = list.size() - 1; i >= 0; i--) {
            AbsWindow w = list.get(i);
            w.setVisibility(visible ? View.VISIBLE : View.GONE);
            visible = visible && w.isWindowTransparent();
        }
    }

    private void notifyPrePush(AbsWindow cur, AbsWindow leave) {
        if (mSwitchListener != null && mSwitchListener.switchListeners != null) {
            for (WindowSwitchListener l : new ArrayList<>(mSwitchListener.switchListeners)) {
                if (l != null) {
                    l.onPrePushWindow(cur, leave, mTraceless);
                }
            }
        }
    }

    private void notifySwitch(SwitchType type, AbsWindow leave, AbsWindow cur, boolean custom) {
        if (mSwitchListener != null) {
            mSwitchListener.notifySwitchListeners(type, leave, cur, custom);
        }
    }
}
