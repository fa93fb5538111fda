package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Retouch guides for the home page: the editor entry to open (editor), the guide areas shown as
 * horizontal lists, each with its templates, and a flat template list.
 */
@Serializable
data class RetouchGuidesData(
    val editor: EditorData? = null,
    @SerialName("guide_areas")
    val guideAreas: List<RetouchGuideArea>? = null,
    @SerialName("template_list")
    val templateList: List<EditorData>? = null,
) {
    /** One editor template: its title, the picture shown for it and the editor page it opens. */
    @Serializable
    data class EditorData(
        val title: String? = null,
        @SerialName("image_url")
        val imageUrl: String? = null,
        val url: String? = null,
    )

    /** A titled group of editor templates. */
    @Serializable
    data class RetouchGuideArea(
        val title: String? = null,
        val templates: List<EditorData> = emptyList(),
    )
}
