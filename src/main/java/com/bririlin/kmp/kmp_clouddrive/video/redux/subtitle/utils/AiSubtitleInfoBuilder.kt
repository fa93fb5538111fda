package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleLangConfigHolder
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType

/**
 * Builds the AI subtitle entries of the subtitle panel and answers the subtitle feature switches
 * (read from the CMS once per process).
 * The values for which the tree names no remote key stay at their defaults.
 */
object AiSubtitleInfoBuilder {

    private const val SCENE = AiSubtitleLangConfigLoader.SCENE_AI
    private const val CHINESE = "zh"

    private val aiRelation by lazy { true }
    private val newSort by lazy { true }
    private val autoCacheSetting by lazy { false }
    private val graphicInDolby by lazy { false }

    /** External subtitles are matched to the video by title (the AI related subtitle handling). */
    fun isEnabled(): Boolean = aiRelation

    fun aiRelationFeatureOpen(): Boolean = aiRelation

    /** Imported subtitles are sorted by how well their names match the video. */
    fun isNewSortEnabled(): Boolean = newSort

    /** The panel shows the "cache subtitles automatically" setting. */
    fun isAutoCacheSettingVisible(): Boolean = autoCacheSetting

    /** Picture (graphic) subtitles can be shown over a Dolby Vision stream. */
    fun isGraphicSubtitleSupportedInDolbyVision(): Boolean = graphicInDolby

    /**
     * The AI subtitle entries for a video in [sourceLanguage]: its own-language subtitle, then a
     * translation into each other offered language, then, for a foreign video, the bilingual
     * subtitle with Chinese. An unknown source language gives no entries.
     */
    fun build(sourceLanguage: String?): List<AiSubtitleInfo> {
        val source = sourceLanguage.orEmpty()
        if (source.isEmpty()) return emptyList()
        val result = ArrayList<AiSubtitleInfo>()
        AiSubtitleLangConfigHolder.lookupAiSubtitleText(source, "", 0, SCENE)?.let { name ->
            result.add(AiSubtitleInfo(source = source, name = name, subtitleType = AiSubtitleType.TYPE_SOURCE))
        }
        AiSubtitleLangConfigLoader.cachedLanguages(SCENE)
            .filter { !it.equals(source, ignoreCase = true) }
            .forEach { target ->
                AiSubtitleLangConfigHolder.lookupAiSubtitleText(source, target, 1, SCENE)?.let { name ->
                    result.add(
                        AiSubtitleInfo(
                            source = source,
                            translate = target,
                            name = name,
                            subtitleType = AiSubtitleType.TYPE_TRANSLATE,
                        )
                    )
                }
            }
        if (!source.equals(CHINESE, ignoreCase = true)) {
            AiSubtitleLangConfigHolder.lookupAiSubtitleText(source, CHINESE, 2, SCENE)?.let { name ->
                result.add(
                    AiSubtitleInfo(
                        source = source,
                        translate = CHINESE,
                        name = name,
                        subtitleType = AiSubtitleType.TYPE_TRANSLATE,
                        bilingual = 1,
                    )
                )
            }
        }
        return result
    }

    fun buildAiSubtitleInfoList(sourceLanguage: String?): List<AiSubtitleInfo> = build(sourceLanguage)
}
