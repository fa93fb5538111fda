package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Enlarges the image to a higher [resolution] (super resolution). */
class Resize(val resolution: Resolution = Resolution.create()) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "super_resolution"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        put("resolution", resolution.scale)
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)

    /** The target resolution: 2x, 3x or the AI 4x enlargement. */
    enum class Resolution(val scale: Int) {
        HIGH_DEFINITION(2),
        FULL_HIGH_DEFINITION(3),
        ULTRA_HIGH_DEFINITION(4);

        companion object {
            /** The default resolution. */
            @JvmStatic
            fun create(): Resolution = HIGH_DEFINITION
        }
    }
}
