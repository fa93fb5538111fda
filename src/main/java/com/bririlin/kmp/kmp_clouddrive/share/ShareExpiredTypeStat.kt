package com.bririlin.kmp.kmp_clouddrive.share

/** The value share statistics report an expiry under ("timetype"). */
object ShareExpiredTypeStat {
    @JvmStatic
    fun toTimeType(type: ShareExpiredType?): String = when (type) {
        ShareExpiredType.FOREVER -> "forever"
        ShareExpiredType.ONE_DAY -> "1day"
        ShareExpiredType.SEVEN_DAYS -> "7day"
        ShareExpiredType.THIRTY_DAYS -> "30day"
        null -> ""
    }
}

/** The value share statistics report this expiry under; see [ShareExpiredTypeStat]. */
fun ShareExpiredType?.toStatValue(): String = ShareExpiredTypeStat.toTimeType(this)
