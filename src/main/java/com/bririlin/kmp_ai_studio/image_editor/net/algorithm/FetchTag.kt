/*
 * Defines the tagging request. Unlike the editing algorithms, it runs through fetchImageTagsImpl
 * and returns a FetchTagResult carrying labels and mask types.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Tags the image with labels, used to recommend resources. */
class FetchTag : Algorithm<FetchTagResult>() {

    override val taskType: String get() = "fetch_tag"

    /**
     * The body holds only task_type. The image itself travels separately through processImage.
     */
    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
    }

    override suspend fun processImage(image: InputImage?, context: Context): FetchTagResult =
        fetchImageTagsImpl(image, context)
}
