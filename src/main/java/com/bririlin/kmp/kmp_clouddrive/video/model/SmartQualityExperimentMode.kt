/*
 * Maps an integer setting to a smart-quality experiment mode, where unknown values fall back to
 * OFF and only OFF hides the entry.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class SmartQualityExperimentMode(val value: Int) {
    OFF(0),
    SHOW_NOT_DEFAULT(1),
    SHOW_INHERIT_BY_COLLECTION(2),
    SHOW_NEW_USER_GRACE(3);

    val isEntryVisible: Boolean get() = this != OFF

    companion object {
        /**
         * For example, fromValue(7) returns OFF.
         */
        fun fromValue(v: Int): SmartQualityExperimentMode =
            entries.firstOrNull { it.value == v } ?: OFF
    }
}
