package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils

/**
 * The language codes the AI subtitle service offers per configuration scene ("DRIVE_V2" for
 * generated subtitles, "DRIVE_REALTIME" for realtime ones), kept once read. The tree names no
 * remote key for them, so each scene offers its default: none, except "DRIVE_V2", which offers
 * Chinese and English.
 */
object AiSubtitleLangConfigLoader {

    const val SCENE_AI = "DRIVE_V2"
    const val SCENE_REALTIME = "DRIVE_REALTIME"

    private val cache = HashMap<String, List<String>>()

    /** Reads the scene's languages ahead of use. */
    fun preload(scene: String) {
        languages(scene)
    }

    /** The languages generated AI subtitles can be in. */
    fun loadAiLanguages(scene: String): List<String> = languages(scene)

    /** The languages realtime subtitles can be in; empty when the service names none. */
    fun loadRealtimeLanguages(scene: String): List<String> = languages(scene)

    /** The languages of [scene] read so far, without reading the CMS. */
    fun cachedLanguages(scene: String): List<String> = synchronized(cache) { cache[scene] } ?: defaults(scene)

    private fun languages(scene: String): List<String> {
        synchronized(cache) { cache[scene] }?.let { return it }
        // The tree names no remote key for the languages, so they stay at their defaults.
        val result = defaults(scene)
        synchronized(cache) { cache[scene] = result }
        return result
    }

    private fun defaults(scene: String): List<String> =
        if (scene == SCENE_AI) listOf("zh", "en") else emptyList()
}
