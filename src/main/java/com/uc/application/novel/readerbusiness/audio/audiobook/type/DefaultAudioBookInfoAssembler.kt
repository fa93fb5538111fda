package com.uc.application.novel.readerbusiness.audio.audiobook.type

import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline

/**
 * The assembler for source types that have none of their own: the base assembler's lookup,
 * progress and playback as they are.
 */
class DefaultAudioBookInfoAssembler(pipeline: AudioBookPipeline) : AudioBookInfoAssembler(pipeline)
