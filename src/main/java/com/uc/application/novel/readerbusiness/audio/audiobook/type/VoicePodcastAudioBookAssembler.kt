/*
 * Both functions do the same thing: they take the pipeline's shared dataLoadTask and start audio
 * playback on the given assembler with it.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline

internal suspend fun preparePodcastData(obj: AudioBookInfoAssembler) {
    val dataLoadTask = AudioBookPipeline.dataLoadTask
    obj.startAudioPlayback(dataLoadTask)
}

internal suspend fun prepareOffsetAndLikeState(obj: AudioBookInfoAssembler) {
    val dataLoadTask = AudioBookPipeline.dataLoadTask
    obj.startAudioPlayback(dataLoadTask)
}
