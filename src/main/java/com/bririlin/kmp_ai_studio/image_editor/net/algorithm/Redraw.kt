/*
 * Defines the redraw request: task type, prompt and an optional mask as parameters, with
 * processing handed to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Redraws the masked part of the image after [prompt]. */
class Redraw(val prompt: String?, val maskImageBase64: String?) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "redraw"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        // Unlike the mask, the prompt is never left out: a null prompt becomes an empty string.
        put("prompt", prompt.orEmpty())
        // Without a mask, no mask_image key is sent.
        maskImageBase64?.let { put("mask_image", it) }
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
