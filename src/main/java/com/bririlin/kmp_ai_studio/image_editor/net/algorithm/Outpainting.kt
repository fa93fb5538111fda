package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Expands the image to [outpaintingShape]: the original, of size [oriImageShape], sits with its
 * centre at [centralPointLocation] and is turned by [rotation] degrees.
 */
class Outpainting(
    val outpaintingShape: Pair<Int, Int>,
    val oriImageShape: Pair<Int, Int>,
    val centralPointLocation: Pair<Float, Float>,
    val rotation: Int,
) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "expand"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        put("outpainting_shape", "${outpaintingShape.first},${outpaintingShape.second}")
        put("outpainting_ori_image_shape", "${oriImageShape.first},${oriImageShape.second}")
        put("outpainting_central_point_location", "${centralPointLocation.first},${centralPointLocation.second}")
        put("rotation", rotation)
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
