/*
 * Carries a story type string and a string map, and checks the type against one fixed value.
 */
package com.alrivik.feature.appwidget.album

import androidx.annotation.Keep

@Keep
data class WidgetStoryContent(
    val storyType: String = "",
    val fileModels: Map<String, String> = emptyMap(),
) {
    companion object {
        private const val TYPE_SELECTED_ALBUM = "selected_album_story"
    }

    fun isSelectedAlbum(): Boolean {
        return storyType == TYPE_SELECTED_ALBUM
    }

    /**
     * Keeps at most the first three entries, in their input order.
     */
    fun selectedWallFids(fids: List<String>): List<String> {
        return fids.take(3)
    }
}
