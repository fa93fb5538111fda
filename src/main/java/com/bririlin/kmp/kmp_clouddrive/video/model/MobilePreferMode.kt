/*
 * Stores the mobile-network quality preference as an integer and reads it back, falling back to
 * SAVE.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 移动网络下智能画质的偏好：省流量或高画质，value 为存储值 */
enum class MobilePreferMode(val value: Int) {
    SAVE(0),
    HIGH_QUALITY(1);

    /** 统计参数中的取值，即存储值 */
    fun toStat(): String = value.toString()

    /**
     * For example, fromValue(7) matches no entry and gives SAVE.
     */
    companion object {
        /** 未知取值回落到 SAVE */
        @JvmStatic
        fun fromValue(value: Int): MobilePreferMode = entries.firstOrNull { it.value == value } ?: SAVE
    }
}
