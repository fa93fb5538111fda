/*
 * Audio effects, each pairing a kernel and config id with a display label; create gives the
 * no-effect default.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 播放器音效。effect 为下发给内核与配置里使用的音效标识，desc 为展示名称。
 */
enum class AudioEffect(val effect: String, @get:JvmName("descText") val desc: String) {
    INTELLIGENT_NONE("none", "原声"),
    INTELLIGENT_DOLBY("dolby_eac3", "杜比音效"),
    INTELLIGENT_VOICE("clear_voice", "人声增强"),
    INTELLIGENT_BINGO("surround", "3D环绕"),
    INTELLIGENT_BASS("mega_bass", "重低音"),
    INTELLIGENT_HEAR_PROTECT("hear_protect", "听力保护"),
    INTELLIGENT_QUALITY("quality", "高音质"),
    INTELLIGENT_LIVE("live", "现场");

    /**
     * The property getter is renamed descText, which leaves the JVM name getDesc free for this
     * function.
     */
    fun getDesc(): String = desc

    /**
     * fromEffect scans the entries for an exact, case-sensitive match; for example "mega_bass"
     * gives INTELLIGENT_BASS, and null or an unknown id gives null.
     */
    companion object {
        /** 默认音效：原声 */
        @JvmStatic
        fun create(): AudioEffect = INTELLIGENT_NONE

        /** 按音效标识查找，未知标识返回 null */
        @JvmStatic
        fun fromEffect(effect: String?): AudioEffect? = entries.firstOrNull { it.effect == effect }
    }
}
