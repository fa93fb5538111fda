/*
 * Stores the pause gesture as a boolean preference where true means double tap.
 * PlayerSettings.isSpeedLockAvailable() picks which of the two keys is used, and both getter and
 * setter make that same check, so a saved value is read back from the same key as long as that
 * check's result stays the same.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import fv2.PreferenceStore

object PausePlayWaySetting {
    val pausePlayWay: PausePlayWay
        get() {
            // The defaults differ: the v2 key falls back to the negation of isHighlightCached,
            // while the older key falls back to a grouped gesture setting that itself defaults to
            // double tap.
            return if (PlayerSettings.isSpeedLockAvailable()) {
                // V2版本
                toPausePlayWay(
                    PreferenceStore.getBoolean("cloud_talroro_pause_play_way_v2", !PlayerSettings.isHighlightCached()),
                )
            } else {
                toPausePlayWay(
                    PreferenceStore.getBoolean(
                        "cloud_talroro_pause_play_way",
                        PreferenceStore.getBooleanInGroup("setting_video_gesture_double_pause", true, "settings"),
                    ),
                )
            }
        }


    fun setPausePlayWay(way: PausePlayWay) {
        if (PlayerSettings.isSpeedLockAvailable()) {
            PreferenceStore.putBoolean("cloud_talroro_pause_play_way_v2", isDoubleTap(way))
        } else {
            PreferenceStore.putBoolean("cloud_talroro_pause_play_way", isDoubleTap(way))
        }
    }

    // 存储值为 true 表示双击暂停
    private fun toPausePlayWay(isDoubleTap: Boolean) = if (isDoubleTap) PausePlayWay.DoubleTap else PausePlayWay.SingleTap

    private fun isDoubleTap(way: PausePlayWay) = way == PausePlayWay.DoubleTap
}
