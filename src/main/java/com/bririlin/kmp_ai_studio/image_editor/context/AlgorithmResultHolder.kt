package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

/**
 * The outcome of an algorithm run, as sent to the panels: the server task and result, the local
 * file of the result image (or mask), the local file of its label map, and the image URL it was
 * made from, and the remove tool's page mode it was made for.
 */
class AlgorithmResultHolder(
    val task: ImageProcessTask? = null,
    @get:JvmName("resultValue") val result: AlgorithmResult? = null,
    @get:JvmName("resultUrlValue") val resultUrl: String? = null,
    private val mapUrl: String? = null,
    val imageUrl: String? = null,
    private val mode: String? = null,
) {
    fun result(): AlgorithmResult? = result

    fun getResultUrl(): String? = resultUrl

    fun getMapUrl(): String? = mapUrl

    /** The page mode ("auto" / "manual") of the remove tool the result was made for, if given. */
    fun mode(): String? = mode

    /** The mask file of a segmentation: the result file. */
    val maskUrl: String? get() = resultUrl

    /** The key of the image the result belongs to: the task's file id, else the source URL. */
    @get:JvmName("imageKeyValue")
    val imageKey: String?
        get() = task?.fid?.takeIf { it.isNotEmpty() } ?: imageUrl

    fun imageKey(): String? = imageKey

    val key: String? get() = imageKey

    fun fid(): String? = task?.fid ?: imageKey

    override fun toString(): String =
        "AlgorithmResultHolder(task=${task?.taskId}, resultUrl=$resultUrl, mapUrl=$mapUrl, imageUrl=$imageUrl)"
}
