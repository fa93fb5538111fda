/*
 * Holds the description of one toast in public fields, filled through chained setters that each
 * return this. ToastView.setToastStyleConfig reads the fields directly, so a setter and the field
 * it writes are interchangeable. The record does no checking: type, sizes, paths and delays are
 * kept as given. Any defaults or clamping happen in the view that reads them.
 */
package com.alrivik.ui.toast;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One toast to show: its text, icon or animation, buttons, position and lifetime. Built with the
 * chained setters, starting from {@link #create()}.
 */
public class ToastRecord {

    /** Text only. */
    public static final byte TYPE_TEXT = 1;
    /** Text with a button. */
    public static final byte TYPE_BUTTON = 3;
    /** Text with an icon. */
    public static final byte TYPE_ICON = 5;
    /** Text with an icon and two buttons. */
    public static final byte TYPE_TWO_BUTTONS = 6;
    /** A loading animation with a cancel button. */
    public static final byte TYPE_LOADING = 7;

    /**
     * ToastView copies this as its own type, but it builds the layout from the other fields and
     * does not branch on this value.
     */
    public byte mType = TYPE_TEXT;
    public CharSequence mTitle;
    public CharSequence mSubTitle;
    public int mDuration;
    public int mGravity;
    public int mTranslateY;
    public boolean mResident;
    public ToastManager.ToastContainerStyle mContainerStyle;
    /**
     * Theme drawable name, resolved through ResourceUtil only when no drawable is set.
     */
    public String mIconName;
    /**
     * When set, ToastView shows this drawable and ignores mIconName.
     */
    public Drawable mIconDrawable;
    /**
     * Icon size in pixels. ToastView applies it only when both width and height are above 0;
     * otherwise the 20dp default stays.
     */
    public int mIconWidth;
    public int mIconHeight;
    /**
     * Makes ToastView spin the icon once per second without end; it has effect only when an icon
     * is shown.
     */
    public boolean mIconRotateAnimation;
    /**
     * Asset folder of a Lottie animation. ToastView adds a trailing slash if missing and loads
     * data.json and images/ from it, as with the ToastLottie paths.
     */
    public String mLottieIconDirPath;
    /**
     * Passed unchanged to the animation view's repeat count.
     */
    public int mLottieRepeatCount;
    /**
     * Milliseconds before the animation starts; ToastView treats negative values as 0.
     */
    public long mLottieStartDelay;
    /**
     * Side of the square animation view in pixels; 0 or less keeps the 20dp default.
     */
    public int mLottieSize;
    public CharSequence mClickText;
    /**
     * In ToastView, GRAY and GREY both give the grey button colour; any other value, null
     * included, gives the blue one.
     */
    public ToastManager.ClickButtonStyle mClickTextStyle;
    public View.OnClickListener mClickListener;
    /**
     * Shown as the button left of the action button when not empty. ToastView does not attach
     * mNegativeClickListener itself; its button gets a listener through setNegativeActionListener.
     */
    public CharSequence mNegativeClickText;
    public View.OnClickListener mNegativeClickListener;
    public View.OnClickListener mLeftIconClickListener;
    private ToastLifeCycleCallback mLifeCycleCallback;

    /**
     * A fresh record with every field at its default, as the start of a setter chain.
     */
    public static ToastRecord create() {
        return new ToastRecord();
    }

    public ToastRecord setType(byte type) {
        mType = type;
        return this;
    }

    public ToastRecord setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public ToastRecord setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
        return this;
    }

    /** How long the toast stays, in milliseconds; -1 keeps it until dismissed. */
    public ToastRecord setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /** One of {@code ToastManager.GRAVITY_*}. */
    public ToastRecord setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ToastRecord setTranslateY(int translateY) {
        mTranslateY = translateY;
        return this;
    }

    public ToastRecord setResident(boolean resident) {
        mResident = resident;
        return this;
    }

    public ToastRecord setToastContainerType(ToastManager.ToastContainerStyle style) {
        mContainerStyle = style;
        return this;
    }

    public ToastRecord setIconName(String iconName) {
        mIconName = iconName;
        return this;
    }

    public ToastRecord setIconDrawble(Drawable drawable) {
        mIconDrawable = drawable;
        return this;
    }

    public ToastRecord setIconWidth(int width) {
        mIconWidth = width;
        return this;
    }

    public ToastRecord setIconHeight(int height) {
        mIconHeight = height;
        return this;
    }

    public ToastRecord setEnableIconRotateAnimation(boolean enable) {
        mIconRotateAnimation = enable;
        return this;
    }

    public ToastRecord setLottieIconDirPath(String path) {
        mLottieIconDirPath = path;
        return this;
    }

    public ToastRecord setLotteRepeatCount(int repeatCount) {
        mLottieRepeatCount = repeatCount;
        return this;
    }

    public ToastRecord setLottieAnimationStartDelay(long delay) {
        mLottieStartDelay = delay;
        return this;
    }

    public ToastRecord setLotteSize(int size) {
        mLottieSize = size;
        return this;
    }

    public ToastRecord setClickText(CharSequence text) {
        mClickText = text;
        return this;
    }

    public ToastRecord setClickTextStyle(ToastManager.ClickButtonStyle style) {
        mClickTextStyle = style;
        return this;
    }

    public ToastRecord setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public ToastRecord setNegativeClickText(CharSequence text) {
        mNegativeClickText = text;
        return this;
    }

    public ToastRecord setNegativeClickListener(View.OnClickListener listener) {
        mNegativeClickListener = listener;
        return this;
    }

    public ToastRecord setLeftIconClickListener(View.OnClickListener listener) {
        mLeftIconClickListener = listener;
        return this;
    }

    public ToastRecord setLifeCycleCallback(ToastLifeCycleCallback callback) {
        mLifeCycleCallback = callback;
        return this;
    }

    public ToastLifeCycleCallback getLifeCycleCallback() {
        return mLifeCycleCallback;
    }
}
