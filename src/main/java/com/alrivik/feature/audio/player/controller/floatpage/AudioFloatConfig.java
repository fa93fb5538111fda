/*
 * Keeps one shared docking position for the audio float ball: a left-or-right side plus a vertical
 * offset from the bottom in dp. It converts that position into translation values for a given
 * window and ball size. updatePosition writes both fields and then calls the single registered
 * listener, while setPosition, the individual setters and reset write without notifying. The float
 * view reads getTranslationX and getTranslationY on its first layout to place the ball.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import dimen.DimenUtils;

/**
 * 音频浮球的停靠位置数据。
 *
 * 通过 {@link #updatePosition(boolean, int)} 更新位置时调用
 * {@link OnPositionChangedListener#onPositionChanged()} 通知监听器。
 */
public class AudioFloatConfig {

    /** 默认偏移：距离底部 138dp */
    private static final int DEFAULT_OFFSET_Y_DP = 138;

    public interface OnPositionChangedListener {
        void onPositionChanged();
    }

    /**
     * Created on the first getInstance call, and the JVM's class initialization makes that
     * creation happen once even across threads.
     */
    private static class Holder {
        static final AudioFloatConfig sInstance = new AudioFloatConfig();
    }

    public static AudioFloatConfig getInstance() {
        return Holder.sInstance;
    }

    /** 是否贴左侧 */
    private boolean mStickLeft = false;
    /** 距离屏幕底部的偏移，单位 dp；-1 表示默认 */
    private int mOffsetYDp = -1;

    /**
     * Only one listener is held; setting another replaces it, and null stops notifications.
     */
    private OnPositionChangedListener mListener;

    private AudioFloatConfig() {
    }

    /**
     * 更新位置并通知监听器。
     */
    public void updatePosition(boolean stickLeft, int offsetYDp) {
        mStickLeft = stickLeft;
        mOffsetYDp = offsetYDp;
        if (mListener != null) {
            mListener.onPositionChanged();
        }
    }

    /**
     * 写入位置（不触发监听）。
     */
    public void setPosition(boolean stickLeft, int offsetYDp) {
        mStickLeft = stickLeft;
        mOffsetYDp = offsetYDp;
    }

    /**
     * 根据窗口尺寸计算展示 translationX。
     */
    public float getTranslationX(int windowWidth, int containerWidth, int marginX) {
        // Example: window 1080, ball 150 and margin 20 give 20 when stuck left and 1080 - 150 - 20
        // = 910 when stuck right.
        return mStickLeft ? marginX : windowWidth - containerWidth - marginX;
    }

    /**
     * 根据窗口尺寸计算展示 translationY。
     */
    public float getTranslationY(int windowHeight, int containerHeight) {
        // Any negative offset, not only -1, falls back to 138dp. The result is measured up from
        // the bottom edge, so window 2000, ball 150 and 414px of offset give 1436.
        int offsetDp = mOffsetYDp < 0 ? DEFAULT_OFFSET_Y_DP : mOffsetYDp;
        int offsetPx = DimenUtils.dpToPx(offsetDp);
        return windowHeight - containerHeight - offsetPx;
    }

    public boolean isStickLeft() {
        return mStickLeft;
    }

    public void setStickLeft(boolean stickLeft) {
        mStickLeft = stickLeft;
    }

    public void setOffsetYDp(int offsetYDp) {
        mOffsetYDp = offsetYDp;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mListener = listener;
    }

    /**
     * Neither notifies nor clears the listener.
     */
    public void reset() {
        mStickLeft = false;
        mOffsetYDp = -1;
    }
}
