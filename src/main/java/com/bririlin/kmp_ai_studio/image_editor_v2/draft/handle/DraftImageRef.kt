package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * Where the image of a draft state can be had: the newest cached image ([imgKey] at [imgPath],
 * made at commit [endCommitId]) and the [imageLayers] that still have to be drawn over it to get
 * the full state, plus the stored image size when known.
 */
data class DraftImageRef(
    val endCommitId: String,
    val imgKey: String,
    val imgPath: String,
    val imageLayers: List<DraftLayer> = emptyList(),
    val imgSize: DraftImageSize? = null,
    /** The key the image of the full state is kept under (the top layer's cache key; [imgKey] when nothing is left to draw). */
    val stateKey: String = imgKey,
) {
    /** The draft image key the rendered full state is saved under (see [render]). */
    val imagePath: String get() = stateKey

    /** The key of the cached image. */
    val key: String get() = imgKey

    /** The local file of the cached image, as a URL the image loaders take. */
    val imageUrl: String get() = imgPath

    /** The layers still to draw. */
    val layers: List<DraftLayer> get() = imageLayers

    fun path(): String = imgPath

    /** The local file of the cached image (= [imgPath]). */
    val path: String get() = imgPath

    /** The key of the cached image (= [imgKey]). */
    fun imageId(): String = imgKey

    /** The layers still to draw; empty when the cached image is the full state. */
    fun parts(): List<DraftLayer> = imageLayers
}
