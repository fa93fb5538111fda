/*
 * Models the rows of the timed-exit panel as a sealed set of immutable options, each of which
 * reports whether it is selected. Countdown rows carry a duration in milliseconds, a custom flag
 * and a remaining time formatted for display. The other rows carry only a selection flag and get a
 * new copy through withSelected instead of being changed in place.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

import com.bririlin.kmp.kmp_clouddrive.video.util.DurationFormatter

// 定时退出面板的选项
sealed class TimingExitItem {
    /**
     * Abstract, so each subclass must supply its own flag; the panel controller relies on this to
     * render the current choice.
     */
    abstract fun isSelected(): Boolean

    // 倒计时项（预设时长或自定义时长）
    data class CountDownItem(
        private val countdownTimeMs: Long,
        private val isCustom: Boolean = false,
        private val remainTime: Long = 0L,
        private val isSelected: Boolean = false
    ) : TimingExitItem() {
        // 倒计时分钟数
        private val minutes: Long = countdownTimeMs / 1000 / 60

        fun getCountdownTimeMs(): Long = countdownTimeMs
        /**
         * The minute count comes from integer division, e.g. 1,800,000 ms / 1000 / 60 = 30 gives
         * "30分钟"; leftover seconds are dropped, so 90,000 ms shows 1.
         */
        fun getMinutesText(): String = "${minutes}分钟"
        /**
         * remainTime defaults to 0, so preset rows format a zero duration here.
         */
        fun getRemainTimeText(): String = DurationFormatter.INSTANCE.formatDuration(remainTime)
        fun getMinutes(): Long = minutes
        fun isCustom(): Boolean = isCustom
        override fun isSelected(): Boolean = isSelected

    }


    // 播完当前
    data class FinishCurrentItem(
        private val isSelected: Boolean = false,
    ) : TimingExitItem() {
        override fun isSelected(): Boolean = isSelected

        /**
         * Fields are private vals, so selection changes go through a new instance.
         */
        fun withSelected(selected: Boolean): FinishCurrentItem = FinishCurrentItem(selected)
    }

    // 自定义时长入口
    data class CountDownCustomItem(
        private val isSelected: Boolean = false
    ) : TimingExitItem() {
        override fun isSelected(): Boolean = isSelected

        fun withSelected(selected: Boolean): CountDownCustomItem = CountDownCustomItem(selected)
    }

    // 定时退出没有启用
    data class NotEnableItem(
        private val isSelected: Boolean = false
    ) : TimingExitItem() {
        override fun isSelected(): Boolean = isSelected

        fun withSelected(selected: Boolean): NotEnableItem = NotEnableItem(selected)
    }

}
