/*
 * Defines the contour segmentation request: its task type, parameters that hold only that type,
 * and processing handed to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Finds the contours of the objects in the image. */
class ContourSegmentation : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "contour_segmentation"

    /**
     * No further parameters are sent. The body carries only task_type, read from taskType so the
     * two always match.
     */
    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
