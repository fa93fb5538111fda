package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Cuts the subject out of the image, inside the mask when one is given. */
class Matting(val maskImageBase64: String? = null) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "matting"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        maskImageBase64?.let { put("mask_image", it) }
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
