package com.bririlin.kmp.kmp_clouddrive.share

/** Helpers of share statistics. */
object ShareStatUtils {
    /** The "timetype" value of an expiry; see [ShareExpiredTypeStat]. */
    @JvmStatic
    fun toTimeType(type: ShareExpiredType?): String = ShareExpiredTypeStat.toTimeType(type)
}
