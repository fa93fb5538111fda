/*
 * Declares the toast contract used by the player, along with a helper class that fills in default
 * arguments before calling it. Each defaulted helper reads an int mask in which a set bit replaces
 * one argument with its default. The state argument has no bit and is always passed through, and a
 * non-null trailing object makes the helper throw.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import androidx.annotation.MainThread;

import app.toast.BasicToastState;
import app.toast.InteractiveToastState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toast 能力抽象接口，供播放器各处展示 Toast 消息。
 */
public interface ToastDisplayer {

    /**
     * 显示带操作按钮的 Toast 消息。
     *
     * @param state 要显示的 Toast 状态
     * @param duration 显示时长
     * @param queueMode Toast 的排队响应策略
     * @param clickText 可选的操作文案
     * @param onClick 操作点击回调
     * @param onAutoSkipClick 另一个可选的点击回调
     */
    @MainThread
    void showToastWithActions(
            @NotNull InteractiveToastState state,
            @NotNull ToastDuration duration,
            @NotNull ToastQueueMode queueMode,
            @Nullable String clickText,
            @Nullable Function0<Unit> onClick,
            @Nullable Function0<Unit> onAutoSkipClick
    );

    /**
     * 显示普通 Toast 消息。
     *
     * @param state 要显示的 Toast 状态
     * @param duration 显示时长
     * @param queueMode Toast 的排队响应策略
     */
    @MainThread
    void showInfoToast(
            @NotNull BasicToastState state,
            @NotNull ToastDuration duration,
            @NotNull ToastQueueMode queueMode
    );

    /**
     * 默认参数桥接：mask 中的位表示对应参数使用默认值。
     */
    final class ToastDisplayerDefaults {

        /**
         * Bit 2 swaps the duration for a new TimedDuration, and bit 4 swaps the queue mode for
         * REPLACE. No other bit is read. Example: mask 6 calls showInfoToast(state, new
         * TimedDuration(), REPLACE), whatever duration and mode were passed in.
         */
        public static void showInfoToastDefaulted(
                ToastDisplayer displayer,
                BasicToastState state,
                ToastDuration toastDuration,
                ToastQueueMode toastQueueMode,
                int i,
                Object o
        ) {
            // Only a null trailing object gets past this check. Any other value throws
            // UnsupportedOperationException before the displayer is called.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show");
            }
            displayer.showInfoToast(state,
                    (i & 2) != 0 ? new ToastDuration.TimedDuration() : toastDuration,
                    (i & 4) != 0 ? ToastQueueMode.REPLACE : toastQueueMode);
        }

        /**
         * Bits 2 and 4 work as in showInfoToastDefaulted, and bits 8, 16 and 32 set the click
         * text, onClick and onAutoSkipClick to null. Example: mask 24 keeps the given duration,
         * queue mode and onAutoSkipClick, but passes null text and a null onClick.
         */
        public static void showToastDefaulted(
                ToastDisplayer displayer,
                InteractiveToastState state,
                ToastDuration toastDuration,
                ToastQueueMode toastQueueMode,
                String str,
                Function0<Unit> function0,
                Function0<Unit> function02,
                int i,
                Object o
        ) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show");
            }
            displayer.showToastWithActions(state,
                    (i & 2) != 0 ? new ToastDuration.TimedDuration() : toastDuration,
                    (i & 4) != 0 ? ToastQueueMode.REPLACE : toastQueueMode,
                    (i & 8) != 0 ? null : str,
                    (i & 16) != 0 ? null : function0,
                    (i & 32) == 0 ? function02 : null);
        }
    }
}
