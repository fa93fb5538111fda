package com.alrivik.feature.video.anthology

/**
 * The params every report of the anthology (collection) panel carries, as the panel's tab switch
 * report (tvplay_tab_switch) sends them: a video, inside a collection, listed vertically.
 */
object AnthologyStatParams {
    fun buildCommonStatParams(): MutableMap<String, String> = linkedMapOf(
        "file_type" to "video",
        "is_collection" to "1",
        "episode_list" to "vertical",
    )
}
