/*
 * Holds one window's settings and state as plain fields with getters and setters, plus a map of
 * string page arguments and one wallpaper-mask flag that every instance shares.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Map;

/** The settings and state of one window: its identity, animations, look and transition state. */
public class WindowInfo {

    /**
     * Because it is static, every WindowInfo reads the same value, and because it is volatile, a
     * value set on one thread is seen by reads on another without locking.
     */
    private static volatile boolean sWallpaperMask;

    /**
     * Starts as AbsWindow.WINDOW_TYPE_UNSPECIFIED and stays so until setWindowType is called.
     */
    private int mWindowType = AbsWindow.WINDOW_TYPE_UNSPECIFIED;
    private int mWindowClassId;
    private String mWindowAlias;
    private String mWindowNickName;
    private boolean mSingleTop;
    private boolean mOpenInBackground;
    private boolean mActAsAndroidWindow;
    private boolean mEnableBackground;
    /**
     * Swipe gesture, clipping of layer children and the context menu start enabled, while the
     * other boolean flags start false until set.
     */
    private boolean mEnableSwipeGesture = true;
    private boolean mEnableLayerContainerClipChildren = true;
    /**
     * mWindowTransparent and mTransparent are separate fields with their own accessors, so setting
     * one leaves the other unchanged.
     */
    private boolean mWindowTransparent;
    private boolean mTransparent;
    private boolean mUseContextMenu = true;
    /**
     * Only setInTransition writes this field, and the class starts no animation itself, so the
     * flag holds whatever the caller last set.
     */
    private boolean mInTransition;
    private int mScrollOffset;
    /**
     * Each animation is null until its setter is called, and its getter then returns that null.
     */
    private Animation mPushAnimation;
    private Animation mPopAnimation;
    private Animation mUnderPushAnimation;
    private Animation mUnderPopAnimation;
    /**
     * Holds the per-window page arguments, one value per key, and is created empty with the
     * object.
     */
    private final Map<String, String> mArgs = new HashMap<>();

    /** Whether a dark mask lies over the wallpaper behind the windows. */
    public static void setWallpaperMask(boolean needMask) {
        sWallpaperMask = needMask;
    }

    public static boolean isWallpaperMask() {
        return sWallpaperMask;
    }

    public int getWindowType() {
        return mWindowType;
    }

    public void setWindowType(int windowType) {
        mWindowType = windowType;
    }

    public int getWindowClassId() {
        return mWindowClassId;
    }

    public void setWindowClassId(int windowClassId) {
        mWindowClassId = windowClassId;
    }

    public String getWindowAlias() {
        return mWindowAlias;
    }

    public void setWindowAlias(String windowAlias) {
        mWindowAlias = windowAlias;
    }

    public String getWindowNickName() {
        return mWindowNickName;
    }

    public void setWindowNickName(String nickName) {
        mWindowNickName = nickName;
    }

    public boolean isSingleTop() {
        return mSingleTop;
    }

    public void setSingleTop(boolean singleTop) {
        mSingleTop = singleTop;
    }

    public boolean isOpenInBackground() {
        return mOpenInBackground;
    }

    public void setOpenInBackground(boolean openInBackground) {
        mOpenInBackground = openInBackground;
    }

    public boolean isActAsAndroidWindow() {
        return mActAsAndroidWindow;
    }

    public void setActAsAndroidWindow(boolean actAsAndroidWindow) {
        mActAsAndroidWindow = actAsAndroidWindow;
    }

    public boolean isEnableBackground() {
        return mEnableBackground;
    }

    public void setEnableBackground(boolean enableBackground) {
        mEnableBackground = enableBackground;
    }

    public boolean isEnableSwipeGesture() {
        return mEnableSwipeGesture;
    }

    public void setEnableSwipeGesture(boolean enable) {
        mEnableSwipeGesture = enable;
    }

    public boolean isEnableLayerContainerClipChildren() {
        return mEnableLayerContainerClipChildren;
    }

    public void setEnableLayerContainerClipChildren(boolean clip) {
        mEnableLayerContainerClipChildren = clip;
    }

    public boolean isWindowTransparent() {
        return mWindowTransparent;
    }

    public void setWindowTransparent(boolean transparent) {
        mWindowTransparent = transparent;
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    /**
     * Unlike the other flags, this getter is named with get rather than is; it returns
     * mUseContextMenu, which is true by default.
     */
    public boolean getUseContextMenu() {
        return mUseContextMenu;
    }

    public void setUseContextMenu(boolean used) {
        mUseContextMenu = used;
    }

    /** Whether a push or pop animation of the window is running. */
    public boolean isAnimating() {
        // Reads mInTransition, so a caller must call setInTransition(false) when the animation
        // ends, or this keeps returning true.
        return mInTransition;
    }

    public void setInTransition(boolean inTransition) {
        mInTransition = inTransition;
    }

    /** Scroll position kept while the window is hidden; 0 when none was kept. */
    public int getScrollOffset() {
        return mScrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        mScrollOffset = scrollOffset;
    }

    public Animation getPushAnimation() {
        return mPushAnimation;
    }

    public void setPushAnimation(Animation animation) {
        mPushAnimation = animation;
    }

    public Animation getPopAnimation() {
        return mPopAnimation;
    }

    public void setPopAnimation(Animation animation) {
        mPopAnimation = animation;
    }

    public Animation getUnderPushAnimation() {
        return mUnderPushAnimation;
    }

    public void setUnderPushAnimation(Animation animation) {
        mUnderPushAnimation = animation;
    }

    public Animation getUnderPopAnimation() {
        return mUnderPopAnimation;
    }

    public void setUnderPopAnimation(Animation animation) {
        mUnderPopAnimation = animation;
    }

    /** Stores an argument of the page under {@code key}. */
    public void putLorveRexInfo(String key, String value) {
        // HashMap.put replaces any earlier value stored under the same key, and it accepts null as
        // the key or the value.
        mArgs.put(key, value);
    }

    public String getLorveRexInfo(String key) {
        // Returns null both for an absent key and for a key stored with null: after
        // putLorveRexInfo("a", null) this returns null, while containsLorveRexKey("a") returns
        // true.
        return mArgs.get(key);
    }

    /**
     * Tells those two cases apart, because it checks for the key rather than the value.
     */
    public boolean containsLorveRexKey(String key) {
        return mArgs.containsKey(key);
    }
}
