/*
 * Defines the panorama segmentation request. Its only parameter is task_type, and processImage is
 * declared to return a PanoramaSegmentationResult.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Splits the image into regions (people, main subject, background). */
class PanoramaSegmentation : Algorithm<PanoramaSegmentationResult>() {

    override val taskType: String get() = "panorama_segmentation"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
    }

    /**
     * Because the declared result is a PanoramaSegmentationResult, callers can read maskTypes and
     * masksOf directly, without a cast.
     */
    override suspend fun processImage(image: InputImage?, context: Context): PanoramaSegmentationResult =
        processImageImpl(image, context)
}
