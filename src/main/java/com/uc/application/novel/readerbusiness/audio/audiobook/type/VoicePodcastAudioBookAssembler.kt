package com.uc.application.novel.readerbusiness.audio.audiobook.type

internal suspend fun preparePodcastData(obj: AudioBookInfoAssembler) {
    val dataLoadTask = obj.pipeline.dataLoadTask
    obj.startAudioPlayback(dataLoadTask)
}

/**
 * Starts playback with the pipeline's data load task, just as preparePodcastData does.
 */
internal suspend fun prepareOffsetAndLikeState(obj: AudioBookInfoAssembler) {
    val dataLoadTask = obj.pipeline.dataLoadTask
    obj.startAudioPlayback(dataLoadTask)
}
