package video.loading

import aistudio.bean.AiResultItem

/**
 * What the generated-video result card shows: the task state, the generated video with its cover
 * and download copy, the reference image urls, the task's extra info (JSON text), the video's
 * width/height ratio, its duration (seconds), and the task's title and prompt.
 *
 * The card view reads the state as [status], as with [GenVideoLoadingData].
 */
data class LoadingCardInfo(
    val state: String,
    val video: AiResultItem?,
    val cover: AiResultItem?,
    val downloadVideo: AiResultItem?,
    val refImages: List<String>,
    val extraInfo: String,
    val ratio: Float,
    val duration: Int,
    val title: String = "",
    val prompt: String = "",
    /** The task's tags, handed on when the video is generated again. */
    val tags: List<String> = emptyList(),
) {
    val status: String
        get() = state

    /** The generated video item (its name and recognised content) and the result item. */
    val videoItem: AiResultItem?
        get() = video
    val resultItem: AiResultItem?
        get() = video
}
