/*
 * Picks a subtitle's display label by subtitleType. Names that are empty or on a configured
 * ';'-separated list are rejected, and "Unknown" is returned when nothing usable is left.
 */
package subtitle

import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import util.StringUtils

object SubtitleNameResolver {
    /**
     * Type 1 prefers inlineDisplayTitle, then title, then language. Type 2 uses label or language,
     * type 4 uses aiInfo's sourceLanguage, and other types keep fileName. For example, type 2 with
     * an empty label yields language.
     */
    fun getDisplayName(subtitleInfo: SubtitleInfo): String? {
        var result: String? = subtitleInfo.fileName
        val subtitleType = subtitleInfo.subtitleType
        if (subtitleType == 1) {
            result = if (StringUtils.isEmpty(subtitleInfo.inlineDisplayTitle)) {
                if (!isErrorName(subtitleInfo.title)) subtitleInfo.title else subtitleInfo.language
            } else {
                subtitleInfo.inlineDisplayTitle
            }
        } else if (subtitleType == 2) {
            result =
                if (!isErrorName(subtitleInfo.label)) subtitleInfo.label else subtitleInfo.language
        } else if (subtitleType == 4) {
            result = subtitleInfo.aiInfo?.sourceLanguage
        }
        if (TextUtils.isEmpty(result)) result = "Unknown" //冗余控制语言为空情况
        return result
    }

    fun isErrorName(used: String?): Boolean {
        if (TextUtils.isEmpty(used)) return true
        val errorList: String = CacheConfig.getErrorNameListStr()
        if (TextUtils.isEmpty(errorList)) return false
        // dropLastWhile removes trailing empty entries, so "a;b;" gives ["a","b"] and ";;" gives
        // an empty array, which the size check skips.
        val blackList = errorList.split(";".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (blackList.size > 0) {
            for (s in blackList) {
                if (StringUtils.isEqual(used, s)) {
                    return true
                }
            }
        }
        return false
    }
}
