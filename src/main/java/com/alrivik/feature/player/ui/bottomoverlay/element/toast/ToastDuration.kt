package com.alrivik.feature.player.ui.bottomoverlay.element.toast

/**
 * Toast 的展示时长类型。
 */
sealed class ToastDuration {

    /** 常驻展示 Toast */
    data object Persistent: ToastDuration()

    /**
     * 有限时长展示 Toast，
     * [durationMillis] 为毫秒数，不大于 0 时取 3000 毫秒。
     */
    class TimedDuration(durationMillis: Long = 3000L): ToastDuration(){
        /**
         * For example, 0 or -5 gives 3000 ms, and 1500 stays 1500 ms.
         */
        val durationMillis: Long = if (durationMillis > 0) {
            durationMillis
        } else {
            3000L
        }
    }
}
