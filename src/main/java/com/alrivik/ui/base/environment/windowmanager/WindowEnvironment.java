package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The root view of the window system. From bottom to top: the wallpaper (with its mask), the
 * window stacks (only the current one visible), a hidden layer for windows kept off screen and
 * the function layer for views above all windows. Stacks are ordinary (one per tab) or traceless
 * (private tabs); the first "common count" stacks are the ordinary ones.
 */
public class WindowEnvironment extends FrameLayout {

    private final FrameLayout mWallpaperLayer;
    private final ImageView mWallpaperView;
    private final View mWallpaperMaskView;
    private final FrameLayout mStackLayer;
    private final FrameLayout mHiddenLayer;
    private final FrameLayout mFunctionLayer;
    private final List<WindowStack> mStacks = new ArrayList<>();
    private int mCurrentIndex = -1;
    private int mCommonStackCount;
    private float mWallpaperAlpha = 1f;
    private WindowManager2 mSwitchListener;

    public WindowEnvironment(Context context) {
        super(context);
        mWallpaperLayer = new FrameLayout(context);
        mWallpaperView = new ImageView(context);
        mWallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mWallpaperLayer.addView(mWallpaperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWallpaperMaskView = new View(context);
        mWallpaperMaskView.setBackgroundColor(0x66000000);
        mWallpaperMaskView.setVisibility(GONE);
        mWallpaperLayer.addView(mWallpaperMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mWallpaperLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStackLayer = new FrameLayout(context);
        addView(mStackLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHiddenLayer = new FrameLayout(context);
        mHiddenLayer.setVisibility(INVISIBLE);
        addView(mHiddenLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFunctionLayer = new FrameLayout(context);
        addView(mFunctionLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
    }

    public void setSwitchListener(WindowManager2 listener) {
        mSwitchListener = listener;
    }

    // ---- stacks ----

    public int getWindowStackCount() {
        return mStacks.size();
    }

    public WindowStack getWindowStackAt(int index) {
        return isValidStackIndex(index) ? mStacks.get(index) : null;
    }

    public boolean isValidStackIndex(int index) {
        return index >= 0 && index < mStacks.size();
    }

    public WindowStack getCurrentWindowStack() {
        return getWindowStackAt(mCurrentIndex);
    }

    public int getCurrentWindowStackIndex() {
        return mCurrentIndex;
    }

    /**
     * Adds {@code stack} at {@code index}; when {@code makeCurrent} it becomes the stack on
     * screen. A traceless stack goes after the ordinary ones and is not counted among them.
     */
    public void addWindowStack(WindowStack stack, int index, boolean makeCurrent) {
        if (stack == null || mStacks.contains(stack)) {
            return;
        }
        int at = Math.max(0, Math.min(index, mStacks.size()));
        mStacks.add(at, stack);
        if (!stack.isTraceless()) {
            mCommonStackCount = Math.min(mCommonStackCount + 1, mStacks.size());
        }
        stack.setSwitchListener(mSwitchListener);
        mStackLayer.addView(stack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mCurrentIndex >= at && mCurrentIndex >= 0) {
            mCurrentIndex++;
        }
        if (makeCurrent || mCurrentIndex < 0) {
            switchToStack(at);
        } else {
            stack.setVisibility(GONE);
        }
    }

    /** Shows stack {@code index} and hides the others. */
    public void switchToStack(int index) {
        if (!isValidStackIndex(index)) {
            return;
        }
        WindowStack old = getCurrentWindowStack();
        mCurrentIndex = index;
        for (int i = 0; i < mStacks.size(); i++) {
            mStacks.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        WindowStack now = mStacks.get(index);
        if (mSwitchListener != null && old != now) {
            if (old != null && old.getStackTopWindow() != null) {
                mSwitchListener.leaveActivityState(old.getStackTopWindow(), true);
            }
            if (now.getStackTopWindow() != null) {
                mSwitchListener.enterActivityState(now.getStackTopWindow());
            }
            mSwitchListener.notifySwitchListeners(SwitchType.SwitchStack,
                    old == null ? null : old.getStackTopWindow(), now.getStackTopWindow(), false);
        }
    }

    /**
     * Removes stack {@code index}; when it was the stack on screen, the one that takes its place
     * (or the last one) is shown. Returns whether a stack was removed.
     */
    public boolean removeWindowStack(int index) {
        if (!isValidStackIndex(index)) {
            return false;
        }
        WindowStack stack = mStacks.remove(index);
        mStackLayer.removeView(stack);
        if (!stack.isTraceless()) {
            mCommonStackCount = Math.max(0, mCommonStackCount - 1);
        }
        mCommonStackCount = Math.min(mCommonStackCount, mStacks.size());
        if (mStacks.isEmpty()) {
            mCurrentIndex = -1;
        } else if (index < mCurrentIndex) {
            mCurrentIndex--;
        } else if (index == mCurrentIndex) {
            mCurrentIndex = -1;
            switchToStack(Math.min(index, mStacks.size() - 1));
        }
        return true;
    }

    public void clearWindowStacks() {
        mStackLayer.removeAllViews();
        mStacks.clear();
        mCurrentIndex = -1;
        mCommonStackCount = 0;
    }

    public int getCommonWindowStackCount() {
        return mCommonStackCount;
    }

    public void setCommonWindowStackCount(int count) {
        mCommonStackCount = Math.max(0, Math.min(count, mStacks.size()));
    }

    public int getTracelessWindowStackCount() {
        int n = 0;
        for (WindowStack s : mStacks) {
            if (s.isTraceless()) {
                n++;
            }
        }
        return n;
    }

    // ---- layers ----

    public FrameLayout getFunctionLayer() {
        return mFunctionLayer;
    }

    public FrameLayout getHiddenLayer() {
        return mHiddenLayer;
    }

    public FrameLayout getWallpaperLayer() {
        return mWallpaperLayer;
    }

    /** The last child of the function layer, or null. */
    public View getTopFunctionView() {
        int n = mFunctionLayer.getChildCount();
        return n == 0 ? null : mFunctionLayer.getChildAt(n - 1);
    }

    /** The topmost visible child of the function layer, or null. */
    public View getTopVisibleFunctionView() {
        for (int i = mFunctionLayer.getChildCount() - 1; i >= 0; i--) {
            View v = mFunctionLayer.getChildAt(i);
            if (v.getVisibility() == VISIBLE) {
                return v;
            }
        }
        return null;
    }

    // ---- wallpaper ----

    public void setWallpaper(Drawable drawable) {
        mWallpaperView.setImageDrawable(drawable);
        mWallpaperMaskView.setVisibility(drawable != null && WindowInfo.isWallpaperMask() ? VISIBLE : GONE);
    }

    public void setWallpaperAlpha(float alpha) {
        mWallpaperAlpha = Math.max(0f, Math.min(1f, alpha));
        mWallpaperLayer.setAlpha(mWallpaperAlpha);
    }

    public float getWallpaperAlpha() {
        return mWallpaperAlpha;
    }

    public View getWallpaperView() {
        return mWallpaperView;
    }

    public View getWallpaperMaskView() {
        return mWallpaperMaskView;
    }
}
