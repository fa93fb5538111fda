package video.loading

import aistudio.bean.AiResultItem

/**
 * What the single-image generation card shows: the task status and error message, the generated
 * image with its watermarked and preview (thumbnail) copies, the reference image urls, the model
 * name, the scene info, the aspect ratio, and the start time with the estimated time left (ms).
 *
 * The single-image view reads the same values as [image], [result], [errorMessage], [startTime]
 * and [durationMillis].
 */
data class SingleCardData(
    val status: String = "",
    val errMsg: String = "",
    val mainImage: AiResultItem? = null,
    val watermarkImage: AiResultItem? = null,
    val thumbnailImage: AiResultItem? = null,
    val refImage: List<String> = emptyList(),
    val model: String = "",
    val scene: String = "",
    val aspectRatio: Float = 1f,
    val createTime: Long = 0L,
    val estimatedTime: Long = 0L,
    /** The task's description, shown under the image. */
    val description: String = "",
    /** The id of the card the image belongs to. */
    val cardId: String = "",
    /** The urls of all generated images of the task. */
    val imageUrls: List<String> = emptyList(),
) {
    /** The image shown in the card: the preview copy. */
    val image: AiResultItem?
        get() = thumbnailImage

    /** The full generated image the preview opens. */
    val result: AiResultItem?
        get() = mainImage

    val errorMessage: String
        get() = errMsg

    val startTime: Long
        get() = createTime

    val durationMillis: Long
        get() = estimatedTime

    /** A copy whose shown (preview) image is [image]. */
    fun copy(image: AiResultItem?): SingleCardData = copy(thumbnailImage = image)
}
