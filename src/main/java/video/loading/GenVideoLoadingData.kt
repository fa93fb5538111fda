package video.loading

import aistudio.bean.AiResultItem

/**
 * What the video generation card shows: the task state, the generated video with its cover and
 * download copy, the reference image urls, the prompt, title, description and error message, the
 * start time and the time the generation is expected to take (seconds).
 *
 * The card view reads the state as [status] and the video, cover and download copy as
 * [videoInfo], [coverInfo] and [downloadInfo].
 */
data class GenVideoLoadingData(
    val state: String = "",
    val video: AiResultItem? = null,
    val cover: AiResultItem? = null,
    val downloadVideo: AiResultItem? = null,
    val refImages: List<String> = emptyList(),
    val prompt: String = "",
    val title: String = "",
    val description: String = "",
    val errMsg: String = "",
    val startTime: Long = 0L,
    val consumeTimeSecond: Long = 0L,
    /** The card's space item (JSON text) handed on when the finished video is opened. */
    val spaceItem: String = "",
) {
    val status: String
        get() = state

    val videoInfo: AiResultItem?
        get() = video

    val coverInfo: AiResultItem?
        get() = cover

    val downloadInfo: AiResultItem?
        get() = downloadVideo
}
