/*
 * Defines the erase request. Its parameters carry the task type and whichever of the two masks are
 * present, and processing goes to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Erases what the [masks] cover. */
class Erase(val masks: Masks) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "erase"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        // A null mask is left out of the JSON rather than sent as null. With both masks null, the
        // body holds only task_type.
        masks.watermarkMaskBase64?.let { put("watermark_mask", it) }
        masks.userMaskBase64?.let { put("user_mask", it) }
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
