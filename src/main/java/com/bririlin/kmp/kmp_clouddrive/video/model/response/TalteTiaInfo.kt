/*
 * Plain mutable holder for one AI subtitle task, with no serialization annotations; uniqueId is
 * built from four of its fields.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType

/**
 * AI 字幕任务的信息：任务 id、识别语言与翻译语言、是否双语（bilingual 1 为双语）、
 * 加载提示文案与预计等待时长（毫秒）。
 */
class TalteTiaInfo {
    /**
     * A null taskId becomes an empty first part of uniqueId: null, "en", "zh", 1 gives "_en_zh_1",
     * and taskId "t1" gives "t1_en_zh_1".
     */
    var taskId: String? = null
    var sourceLanguage: String = ""
    var translateLanguage: String = ""
    var showType: String? = null
    var bilingual: Int = 0
    var loadTips: String? = null
    var showLoadSuccessToast: Boolean = false
    var aiSubtitleType: AiSubtitleType = AiSubtitleType.TYPE_UNKNOWN
    var predictWaitTime: Long = 0L
    var disPlayName: String? = null

    /** 同一任务、同一语言组合的 AI 字幕共用一个 id */
    val uniqueId: String
        get() = "${taskId.orEmpty()}_${sourceLanguage}_${translateLanguage}_$bilingual"
}
