/*
 * Builds spm tracking strings. One function picks the first usable prefix from an exposure's
 * prefix chain and joins it to a suffix with an underscore. Another flattens the current and
 * previous spm page, key and uri, plus an event id, into "biz.spm_*" entries.
 */
package app.spm

import android.text.TextUtils
import java.util.Locale
import exposure.ExposureInfo

/**
 * The underscore is always inserted, so an empty prefix yields "_" followed by the suffix.
 */
fun joinWithUnderscore(prefix: String, suffix: String): String {
    return "${prefix}_${suffix}"
}

// Uses the first non-empty prefix that is not the literal text "null".
fun pickPrefixedKey(exposureInfo: ExposureInfo?, suffix: String): String {
    // A null exposure gives the same "_suffix" result as the case where every prefix is rejected.
    if (exposureInfo == null) {
        return joinWithUnderscore("", suffix)
    }
    // The comparison lowercases with Locale.ROOT, so "NULL" and "Null" are skipped too. For
    // example, primary "NULL", secondary "feed" and suffix "tab" give "feed_tab".
    if (!TextUtils.isEmpty(exposureInfo.prefixes.primaryPrefix) && exposureInfo.prefixes.primaryPrefix.lowercase(Locale.ROOT) != "null") {
        return joinWithUnderscore(exposureInfo.prefixes.primaryPrefix, suffix)
    }
    if (!TextUtils.isEmpty(exposureInfo.prefixes.secondaryPrefix) && exposureInfo.prefixes.secondaryPrefix.lowercase(Locale.ROOT) != "null") {
        return joinWithUnderscore(exposureInfo.prefixes.secondaryPrefix, suffix)
    }
    if (!TextUtils.isEmpty(exposureInfo.prefixes.tertiaryPrefix) && exposureInfo.prefixes.tertiaryPrefix.lowercase(Locale.ROOT) != "null") {
        return joinWithUnderscore(exposureInfo.prefixes.tertiaryPrefix, suffix)
    }
    if (!TextUtils.isEmpty(exposureInfo.prefixes.fallbackPrefix) && exposureInfo.prefixes.fallbackPrefix.lowercase(Locale.ROOT) != "null") {
        return joinWithUnderscore(exposureInfo.prefixes.fallbackPrefix, suffix)
    }
    return joinWithUnderscore("", suffix)
}

fun buildSpmParams(
    eventId: String,
    spmData: ExposureInfo
): Map<String, String> {
    return mapOf(
        "biz.spm_page" to (spmData.page ?: ""),
        "biz.spm_key" to spmData.spmKey,
        "biz.spm_uri" to BackupDeviceStore.normalize(spmData.uri).orEmpty(),
        "biz.spm_pre_page" to (spmData.previous?.page ?: ""),
        "biz.spm_pre_key" to (spmData.previous?.spmKey ?: "0.0.0.0"),
        "biz.spm_pre_uri" to BackupDeviceStore.normalize(spmData.previous?.uri).orEmpty(),
        "biz.spm_eventid" to eventId
    )
}
