/*
 * Builds flat string-keyed maps of subtitle analytics fields from a CloudPlayerItemState.
 * basicStats is the base map: tipsStats, subtitleSwitchStats and usageStats add keys directly to
 * the mutable map it returns, and panelStats copies it into a new map before adding its own.
 * aiSubtitleParams supplies the AI type, model and correction fields to both basicStats and
 * languageStats. subtitleFormat turns one SubtitleInfo into a format suffix and is used per item
 * by panelStats and subtitleSwitchStats. Every call builds fresh maps and keeps nothing between
 * calls.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AISubtitleGenerateStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSubtitleStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus
import subtitle4.FeatureFlags
import subtitle.SubtitleNameResolver
import media.RealtimeSubtitleConfig
import subtitle2.RealtimeSubtitleUiFactory

/**
 * Holds no state of its own; each function reads only its arguments plus FeatureFlags,
 * SubtitleNameResolver, RealtimeSubtitleUiFactory and RealtimeSubtitleConfig.
 */
object SubtitleStatsBuilder {

    // subtitleType: 1 内嵌, 2 内嵌(inlinew), 3 外挂, 4 AI, 5 实时
    private fun subtitleTypeName(info: SubtitleInfo): String {
        // Type 2 falls into else, so it reports the literal string "null", as unknown types do,
        // while types 4 and 5 both report "ai".
        return when (info.subtitleType) {
            1 -> "inline"
            3 -> "external"
            4,
            5 -> "ai"
            else -> "null"
        }
    }

    /**
     * - ai_type: AI 字幕类型
     * - ai_model: 当前 AI 字幕模型（仅当 ai_type=ai）
     * - is_enhanced: AI 修正（仅当 ai_type=ai）
     */
    fun aiSubtitleParams(subtitleState: SubtitleState?): Map<String, String> {
        // The model and correction values are read only when the resolved type is AI; for None or
        // Realtime they are empty strings, so the three keys are always present.
        val aiType = subtitleState.resolveAiSubtitleType()
        val aiModel = if (aiType == UtAISubtitleType.AI) {
            subtitleState?.aiSubtitleState?.aiModel ?: ""
        } else ""
        val isEnhanced = if (aiType == UtAISubtitleType.AI) {
            subtitleState?.aiSubtitleState?.correction ?: ""
        } else ""

        // Always exactly three keys, e.g. a non-AI state gives ai_type from toStatValue with
        // ai_model "" and is_enhanced "".
        return mapOf(
            "ai_type" to aiType.toStatValue(),
            "ai_model" to aiModel,
            "is_enhanced" to isEnhanced
        )
    }

    /**
     * Returns a mutable map so callers can add their own keys; with an empty subtitle list it
     * holds only subtitle_switch and the three AI keys.
     */
    fun basicStats(state: CloudPlayerItemState): MutableMap<String, String?> {
        val params = mutableMapOf<String, String?>()
        val subtitleInfoList = state.subtitleState.panelState.normalSubtitleInfoList

        // The value depends only on FeatureFlags.enableUrlTest, not on the subtitle state.
        params["subtitle_switch"] = if (FeatureFlags.enableUrlTest) "1" else "0"
        params.putAll(aiSubtitleParams(state.subtitleState))

        // Returning here leaves out the count keys, type, new_panel and subtitle_source, even when
        // a current subtitle exists.
        if (subtitleInfoList.isEmpty()) {
            return params
        }

        var inlineCount = 0
        var inlineDnErrCount = 0
        var inlineWhiteCount = 0
        var outCount = 0

        for (subtitleInfo in subtitleInfoList) {
            when (subtitleInfo.subtitleType) {
                1 -> {
                    inlineCount++
                    if (SubtitleNameResolver.isErrorName(subtitleInfo.title) && SubtitleNameResolver.isErrorName(subtitleInfo.language)) {
                        inlineDnErrCount++
                    }
                }
                2 -> {
                    inlineWhiteCount++
                }
                3 -> {
                    outCount++
                }
            }
        }

        // Type 2 streams count as inline here. A list holding only types 4 or 5 yields "out" with
        // external_count "0".
        val hasInline = inlineCount > 0 || inlineWhiteCount > 0
        val type = when {
            hasInline && outCount > 0 -> "both"
            hasInline -> "in"
            else -> "out"
        }

        params["inlinev_count"] = inlineCount.toString()
        params["inlinev_nerr_count"] = inlineDnErrCount.toString()
        params["inlinew_count"] = inlineWhiteCount.toString()
        params["external_count"] = outCount.toString()
        params["type"] = type
        params["new_panel"] = "1"
        // subtitle_source is written only when a current subtitle exists; types 1, 2 and any
        // unknown type report "inline".
        state.subtitleState.curSubtitleInfo?.let { curSubtitleInfo ->
            params["subtitle_source"] = when (curSubtitleInfo.subtitleType) {
                3 -> "external"
                4 -> "ai"
                5 -> "realtime"
                else -> "inline"
            }
        }
        return params
    }

    /**
     * Same as basicStats plus subtitle_tips fixed to "0".
     */
    fun tipsStats(state: CloudPlayerItemState): Map<String, String?> {
        val params = basicStats(state)
        params["subtitle_tips"] = "0"
        return params
    }

    /**
     * Counts only items whose displayType is 2, collects them in extra, and copies extra over the
     * basicStats values afterwards, so extra wins on any shared key.
     */
    fun panelStats(state: CloudPlayerItemState): Map<String, String?> {
        val params = mutableMapOf<String, String?>()
        val subtitleInfoList = state.subtitleState.panelState.normalSubtitleInfoList
        params.putAll(basicStats(state))

        val extra = mutableMapOf<String, String>()
        // Selection here comes from selectedSubtitleInfo, while basicStats and usageStats use
        // curSubtitleInfo.
        val curSubtitleInfo = state.subtitleState.selectedSubtitleInfo

        var outNum = 0
        var inNum = 0
        var errNum = 0
        var inlineRecommend = false
        var outRecommend = false
        var outEpisodeNum = 0
        var inlineRename = false
        var fileNames = ""

        for (subtitleInfo in subtitleInfoList) {
            if (subtitleInfo.displayType != 2) {
                continue
            }
            // Identity comparison: an equal but separate SubtitleInfo instance is not treated as
            // selected.
            val isSelected = subtitleInfo === curSubtitleInfo
            when (subtitleInfo.subtitleType) {
                1 -> {
                    inNum++
                    if (!subtitleInfo.inlineDisplayTitle.isNullOrEmpty()) {
                        // 内嵌是否有推荐
                        inlineRecommend = true
                        // 内嵌字流重命名
                        if (subtitleInfo.inlineDisplayTitle != subtitleInfo.title) {
                            inlineRename = true
                        }
                    }
                    // inlineRecommend is never reset per item, so once any earlier inline stream
                    // had a display title, a selected inline stream writes this key as "1" or "0"
                    // from its own display title.
                    if (isSelected && inlineRecommend) {
                        extra["subtitle_select_recommend"] =
                            if (!curSubtitleInfo?.inlineDisplayTitle.isNullOrEmpty()) "1" else "0"
                    }
                    if (SubtitleNameResolver.isErrorName(subtitleInfo.title) || SubtitleNameResolver.isErrorName(subtitleInfo.language)) {
                        errNum++
                    }
                }
                2 -> {
                    // Type 2 streams are checked by label rather than title.
                    inNum++
                    if (SubtitleNameResolver.isErrorName(subtitleInfo.label) || SubtitleNameResolver.isErrorName(subtitleInfo.language)) {
                        errNum++
                    }
                }
                3 -> {
                    outNum++
                    if (isSelected) {
                        // A one-based position among displayed external items, e.g. the selected
                        // item being the third external gives "3".
                        extra["subtitle_select_index"] = outNum.toString()
                    }
                    val externalExtraInfo = subtitleInfo.externalExtraInfo
                    if (externalExtraInfo != null) {
                        // An external item counts as recommended when flagged or when its
                        // similarity is above zero.
                        if (externalExtraInfo.isRecommend || externalExtraInfo.similarity > 0) {
                            outRecommend = true
                            // Written only when a selection exists and was not user-added. Later
                            // recommended items overwrite earlier values, including a value set by
                            // an inline stream, so the last recommended external wins.
                            if (curSubtitleInfo != null && !curSubtitleInfo.isUserAdd) {
                                extra["subtitle_select_recommend"] = if (isSelected) "1" else "0"
                                if (!isSelected) {
                                    extra["subtitle_recommend_name"] = subtitleInfo.fileName
                                    extra["subtitle_recommend_similarity"] = externalExtraInfo.similarity.toString()
                                }
                            }
                        }
                        if (!externalExtraInfo.serializeAndEpisodeName.isNullOrEmpty()) {
                            outEpisodeNum++
                        }
                    }
                    if (SubtitleNameResolver.isErrorName(subtitleInfo.fileName)) {
                        errNum++
                    }
                }
            }
        }

        // out_num and in_num are always written; the has_* and episode keys appear only when the
        // matching count is above zero.
        extra["out_num"] = outNum.toString()
        if (outNum > 0) {
            extra["subtitle_has_external_recommend"] = if (outRecommend) "1" else "0"
            extra["subtitle_out_episode_num"] = outEpisodeNum.toString()
        }
        extra["in_num"] = inNum.toString()
        if (inNum > 0) {
            extra["subtitle_has_inline_recommend"] = if (inlineRecommend) "1" else "0"
            extra["subtitle_has_inline_rename"] = if (inlineRename) "1" else "0"
        }

        val aiSubtitleLangstate = state.subtitleState.getAiSourceLange()
        val aiSubtitleType = state.subtitleState.resolveAiSubtitleType()
        // ai_num is "3" when AI has a source language or realtime is available, else "0".
        extra["ai_num"] = when (aiSubtitleType) {
            UtAISubtitleType.None -> "0"
            UtAISubtitleType.AI -> if (aiSubtitleLangstate.isNotEmpty()) "3" else "0"
            UtAISubtitleType.Realtime -> if (state.subtitleState.realtimeSubtitleState.available) "3" else "0"
        }

        val realtimeSubtitleStatus = state.subtitleState.realtimeSubtitleState.status
        // config is null while realtime subtitles are Idle, which makes the Realtime ai_lang below
        // an empty string.
        val realtimeConfig = when (realtimeSubtitleStatus) {
            is RealtimeSubtitleStatus.Idle -> null
            is RealtimeSubtitleStatus.Opening -> realtimeSubtitleStatus.config
            is RealtimeSubtitleStatus.Opened -> realtimeSubtitleStatus.config
        }

        // The selected type fills exactly one of in_lang, out_lang and ai_lang; the others get the
        // literal "null". No selection, or type 2, sets all three to empty strings instead.
        when (curSubtitleInfo?.subtitleType) {
            1 -> {
                extra["in_lang"] = curSubtitleInfo.statTitle
                extra["out_lang"] = "null"
                extra["ai_lang"] = "null"
            }
            3 -> {
                extra["in_lang"] = "null"
                extra["out_lang"] = curSubtitleInfo.statTitle
                extra["ai_lang"] = "null"
            }
            4,
            5 -> {
                extra["in_lang"] = "null"
                extra["out_lang"] = "null"
                extra["ai_lang"] = when (aiSubtitleType) {
                    UtAISubtitleType.None -> "0"
                    UtAISubtitleType.AI -> curSubtitleInfo.statTitle
                    UtAISubtitleType.Realtime -> realtimeConfig?.displayMode?.toStatName().orEmpty()
                }
            }
            else -> {
                extra["in_lang"] = ""
                extra["out_lang"] = ""
                extra["ai_lang"] = ""
            }
        }

        // While AI transfer is running this overrides whatever the selection branch wrote.
        if (state.subtitleState.panelState.aiTransferStatus == AISubtitleGenerateStatus.TRANSFERING.status) {
            extra["in_lang"] = "null"
            extra["out_lang"] = "null"
            extra["ai_lang"] = "\u751f\u6210\u4e2d"
        }

        extra["subtitle_name_error_num"] = errNum.toString()
        // Total counts only displayed inline and external items, not AI ones.
        extra["subtitle_total_num"] = (outNum + inNum).toString()

        params.putAll(extra)

        val fileNamesMap = mutableMapOf<String, String>()
        // Walks the full list, but subtitleFormat returns null for items whose displayType is not
        // 2, so those are skipped.
        for (subtitleInfo in subtitleInfoList) {
            val suffix = subtitleFormat(subtitleInfo)
            if (suffix.isNullOrEmpty()) {
                continue
            }
            if (fileNames.isEmpty()) {
                fileNames += suffix
            } else if (!fileNames.contains(suffix)) {
                fileNames = "$fileNames|$suffix"
            }
        }
        fileNamesMap["subtitle_format"] = fileNames
        params.putAll(fileNamesMap)
        return params
    }

    /**
     * Builds on basicStats and describes the switch to subtitleInfo, with the state's
     * lastSubtitleInfo as the previous selection.
     */
    fun subtitleSwitchStats(state: CloudPlayerItemState, subtitleInfo: SubtitleInfo): Map<String, String?> {
        val params = basicStats(state)
        params["subtitle_format"] = subtitleFormat(subtitleInfo)
        params["subtitle_name"] = subtitleInfo.statTitle
        params["subtitle_fid"] = subtitleInfo.fid
        // Inheritance mount takes precedence over auto resume; anything else is a manual switch.
        params["show_type"] = when {
            subtitleInfo.isInheritanceMount -> "auto"
            subtitleInfo.isAutoResume -> "replay_auto"
            else -> "hand"
        }
        params["subtitle_name_after"] = subtitleInfo.statTitle
        params["subtitle_type_after"] = subtitleTypeName(subtitleInfo)
        // Length of statTitle in UTF-16 code units, e.g. a 12-character title gives "12".
        params["subtitle_name_num"] = subtitleInfo.statTitle.length.toString()
        // With no previous subtitle both before keys hold the literal string "null", not an empty
        // value.
        state.subtitleState.lastSubtitleInfo?.let { lastSubtitle ->
            params["subtitle_name_before"] = lastSubtitle.statTitle
            params["subtitle_type_before"] = subtitleTypeName(lastSubtitle)
        } ?: run {
            params["subtitle_name_before"] = "null"
            params["subtitle_type_before"] = "null"
        }
        params["source_language"] = state.subtitleState.getAiSourceLange()

        params["subtitle_after_status"] = state.subtitleState.getAiSubtitleStatus()

        // Only CloudDrive imports split further, by whether the user added the file or it was
        // matched.
        params["external_source"] = when (ImportSubtitleType.fromValue(subtitleInfo.importFrom)) {
            ImportSubtitleType.CloudDrive -> if (subtitleInfo.isUserAdd) {
                "drive_import"
            } else {
                "drive_match"
            }
            ImportSubtitleType.CloudDriveDownload -> "drivedownload"
            ImportSubtitleType.WebDownload -> "webdownload"
            ImportSubtitleType.FileManager -> "phone"
        }
        return params
    }

    /**
     * Adds accumulated use times to basicStats, each converted from milliseconds to whole seconds
     * by integer division, e.g. 61999 gives "61".
     */
    fun usageStats(state: CloudPlayerItemState): Map<String, String?> {
        val params = basicStats(state)
        val subtitleState = state.subtitleState

        params["subtitle_use_duration"] = (subtitleState.subtitleUseTime / 1000).toString()
        params["inline_subtitle_usetime"] = (subtitleState.inlineSubtitleUseTime / 1000).toString()
        params["external_subtitle_usetime"] = (subtitleState.externalSubtitleUseTime / 1000).toString()
        params["ai_subtitle_use_duration"] = (subtitleState.aiSubtitleUseTime / 1000).toString()
        params["ai_subtitle_real_use_duration"] = (subtitleState.realtimeSubtitleUseTime / 1000).toString()
        // Each source language's toString becomes its own key holding that language's seconds.
        subtitleState.aiSubtitleSourceLangUseTimeMap.forEach { (lang, time) ->
            params[lang.toString()] = (time / 1000).toString()
        }
        // play_time sums the general, AI and realtime times before dividing, so the inline and
        // external times are not added separately.
        params["play_time"] = ((subtitleState.subtitleUseTime +
            subtitleState.aiSubtitleUseTime +
            subtitleState.realtimeSubtitleUseTime) / 1000).toString()
        // The show, source and translated language keys are written only when their sets are
        // non-empty, joined with "|".
        subtitleState.aiSubtitleUseStat.showLanSet.takeIf { it.isNotEmpty() }?.let {
            params["show_lan"] = it.joinToString("|")
        }
        subtitleState.aiSubtitleUseStat.sourceLanSet.takeIf { it.isNotEmpty() }?.let {
            params["source_lan"] = it.joinToString("|")
        }
        subtitleState.aiSubtitleUseStat.transLanSet.takeIf { it.isNotEmpty() }?.let {
            params["trans_lan"] = it.joinToString("|")
        }

        val curSubtitle = subtitleState.curSubtitleInfo
        // AI subtitles prefer a non-empty display name over statTitle; realtime subtitles take
        // their title from the realtime state; with no current subtitle the name is empty and
        // subtitle_name is omitted.
        val statName = when (curSubtitle?.subtitleType) {
            4 -> {
                curSubtitle.aiInfo?.disPlayName.takeIf { !it.isNullOrEmpty() } ?: curSubtitle.statTitle
            }
            5 -> {
                RealtimeSubtitleUiFactory.getTitle(subtitleState.realtimeSubtitleState)
            }
            else -> curSubtitle?.statTitle
        }.orEmpty()

        if (statName.isNotEmpty()) {
            params["subtitle_name"] = statName
        }
        return params
    }

    // 语言字段：内嵌/外挂数量、AI 源语言/翻译语言/模型信息等

    fun languageStats(state: CloudPlayerItemState?): Map<String, String> {
        // A null state still yields the same nine keys, filled with zeros and empty strings.
        val params = mutableMapOf<String, String>()
        if (state == null) {
            params["has_inline"] = "0"
            params["inline_count"] = "0"
            params["has_external"] = "0"
            params["external_count"] = "0"
            params["source_lan"] = ""
            params["trans_lan"] = ""
            params["ai_type"] = ""
            params["ai_model"] = ""
            params["is_enhanced"] = ""
            return params
        }

        val subtitleState = state.subtitleState
        val realtimeSubtitleState = subtitleState.realtimeSubtitleState
        val aiSubtitleType = subtitleState.resolveAiSubtitleType()

        var inlineNumber = 0
        var externalNumber = 0
        // Counts every item regardless of displayType, with types 1 and 2 both counted as inline.
        for (subtitleInfo in subtitleState.panelState.normalSubtitleInfoList) {
            when (subtitleInfo.subtitleType) {
                1,
                2 -> inlineNumber++
                3 -> externalNumber++
            }
        }
        params["has_inline"] = if (inlineNumber > 0) "1" else "0"
        params["inline_count"] = inlineNumber.toString()
        params["has_external"] = if (externalNumber > 0) "1" else "0"
        params["external_count"] = externalNumber.toString()
        // Supplies ai_type, ai_model and is_enhanced before the language pair is chosen.
        params.putAll(aiSubtitleParams(subtitleState))
        when (aiSubtitleType) {
            UtAISubtitleType.None -> {
                params["source_lan"] = ""
                params["trans_lan"] = ""
            }
            UtAISubtitleType.AI -> {
                params["source_lan"] = subtitleState.getAiSourceLange()
                params["trans_lan"] = subtitleState.selectedSubtitleInfo?.aiInfo?.translateLanguage ?: ""
            }
            UtAISubtitleType.Realtime -> {
                params["source_lan"] = realtimeSubtitleState.selectedLanguage
                // The translated language for realtime is the selected language passed through
                // RealtimeSubtitleConfig.swapLanguage.
                params["trans_lan"] = RealtimeSubtitleConfig.swapLanguage(realtimeSubtitleState.selectedLanguage)
            }
        }
        return params
    }

    /**
     * Returns null for a null item or a displayType other than 2, "sup" for graphic inline
     * streams, otherwise the extension after the last dot, e.g. "movie.en.ass" gives "ass", and
     * "srt" as the fallback.
     */
    fun subtitleFormat(subtitleInfo: SubtitleInfo?): String? {
        if (subtitleInfo == null || subtitleInfo.displayType != 2) {
            return null
        }
        if (subtitleInfo.subtitleType == 1 && subtitleInfo.isGraphic) {
            return "sup"
        }

        val fileName = subtitleInfo.fileName
        if (fileName.isNotEmpty()) {
            val index = fileName.lastIndexOf(".")
            // Requiring index above zero sends names such as ".srt" to the "srt" fallback, while a
            // name ending in a dot yields an empty string, which panelStats skips.
            if (index > 0) {
                return fileName.substring(index + 1)
            }
        }
        return "srt"
    }
}
