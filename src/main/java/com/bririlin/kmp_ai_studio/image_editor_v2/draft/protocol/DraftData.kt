package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import kotlinx.serialization.Serializable

/**
 * The content of a draft (or of a template, which is a draft saved to be applied to others): who
 * made it and when, the canvas, the base image ([imgKey]) and the [layers] drawn over it, and the
 * commit the content was last saved as ([endCommitId]). Templates also carry an [id], a [title],
 * a thumbnail and the resource they were published as.
 */
@Serializable
data class DraftData(
    val rawUesr: String = "",
    val draftName: String = "",
    val draftId: String = "",
    val draftVersion: String = "",
    val createTime: String = "",
    val createId: String = "",
    val appId: String = "",
    val provider: String = "",
    val mediaId: String = "",
    val canvasConfig: DraftCanvasConfig = DraftCanvasConfig(),
    val layers: List<DraftLayer> = emptyList(),
    val userId: String = "",
    val tk: String = "",
    val imgKey: String = "",
    val endCommitId: String = "",
    val draftTimestamp: String = "",
    val id: String = "",
    val title: String = "",
    val thumbnail: String = "",
    val resource: String = "",
    val maskKey: String? = null,
)
