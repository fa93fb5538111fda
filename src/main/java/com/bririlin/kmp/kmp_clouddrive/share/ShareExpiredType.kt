package com.bririlin.kmp.kmp_clouddrive.share

/**
 * How long a share link stays valid: [type] is the value the share API takes, [title] and [tips]
 * are what the expiry setting shows.
 */
enum class ShareExpiredType(val type: String, val title: String, val tips: String) {
    FOREVER("1", "永久", "链接永久有效"),
    ONE_DAY("2", "1天", "链接1天后失效"),
    SEVEN_DAYS("3", "7天", "链接7天后失效"),
    THIRTY_DAYS("4", "30天", "链接30天后失效");

    companion object {
        /** The expiry whose API value is [type], or null. */
        @JvmStatic
        fun fromType(type: String?): ShareExpiredType? = entries.firstOrNull { it.type == type }
    }
}
