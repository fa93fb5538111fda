package com.bririlin.kmp.kmp_clouddrive.file.model.response

/**
 * The platform a recent-files record came from, as the server's "platform" value: [statValue] is
 * reported as from_os, [display] names the device in the card's default title.
 */
enum class RecentReportPlatformType(val value: String, val statValue: String, val display: String) {
    ANDROID("android", "android", "手机"),
    IOS("ios", "ios", "手机"),
    PC("pc", "pc", "电脑"),
    WEB("web", "web", "网页"),
    TV("tv", "tv", "电视"),
    UNKNOWN("", "other", "");

    companion object {
        /** An unknown or empty platform gives [UNKNOWN]. */
        fun fromValue(value: String?): RecentReportPlatformType =
            entries.firstOrNull { it != UNKNOWN && it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
