package video.loading

import aistudio.bean.AiResultItem

/**
 * What the grid (multi-image) generation card shows: the task status and error message, the
 * generated images with their watermarked and thumbnail copies, the reference image urls, the
 * model name, the scene info, the aspect ratio, and the start time with the estimated time left
 * (ms).
 *
 * The grid view reads the same values as [items], [thumbnails], [errorMessage], [ratio],
 * [startTime] and [expectedDuration].
 */
data class QuadCardData(
    val status: String = "",
    val errMsg: String = "",
    val mainImages: List<AiResultItem> = emptyList(),
    val watermarkImages: List<AiResultItem> = emptyList(),
    val thumbnailImages: List<AiResultItem> = emptyList(),
    val refImage: List<String> = emptyList(),
    val model: String = "",
    val scene: String = "",
    val aspectRatio: Float = 1f,
    val createTime: Long = 0L,
    val estimatedTime: Long = 0L,
    /** The task's description, shown under the grid. */
    val description: String = "",
    /** The prompt the images were generated from (handed to the preview). */
    val prompt: String = "",
    /** The style tags the images were generated with (handed to the preview). */
    val styleTags: List<String> = emptyList(),
) {
    val items: List<AiResultItem>
        get() = mainImages

    val thumbnails: List<AiResultItem>
        get() = thumbnailImages

    val errorMessage: String
        get() = errMsg

    val ratio: Float
        get() = aspectRatio

    val startTime: Long
        get() = createTime

    val expectedDuration: Long
        get() = estimatedTime
}
