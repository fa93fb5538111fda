/*
 * Builds the table that maps integer type codes to audiobook info assemblers, each constructed
 * around the one AudioBookPipeline instance. The class is itself a function, so every call to it
 * creates and returns a new HashMap.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import com.uc.application.novel.readerbusiness.audio.audiobook.type.AudioBookInfoAssembler
import com.uc.application.novel.readerbusiness.audio.audiobook.type.HimalayaAudioBookInfo
import com.uc.application.novel.readerbusiness.audio.audiobook.type.OfflineAudioBookAssembler
import com.uc.application.novel.readerbusiness.audio.audiobook.type.OnlineVirtualAudioBookAssembler
import com.uc.application.novel.readerbusiness.audio.audiobook.type.TtsAudioBookInfo
import com.uc.application.novel.readerbusiness.audio.audiobook.type.UserBookAudioBookAssembler
import com.uc.application.novel.readerbusiness.audio.audiobook.type.VoiceHimalayaAudioBookAssembler

class AssemblerMapInitializer : () -> Map<Int, AudioBookInfoAssembler> {

    override fun invoke(): Map<Int, AudioBookInfoAssembler> {
        val assemblerMap = HashMap<Int, AudioBookInfoAssembler>()
        // The pipeline is read once per call and passed to all six assemblers, so they share one
        // pipeline object.
        val audioBookPipeline = AudioBookPipeline.instance
        // Codes 2 through 7 each appear exactly once, so putAll keeps all six pairs and no
        // assembler overwrites another.
        val audioBookInfoList = listOf(
            5 to TtsAudioBookInfo(audioBookPipeline),
            6 to VoiceHimalayaAudioBookAssembler(
                audioBookPipeline
            ),
            7 to HimalayaAudioBookInfo(
                audioBookPipeline
            ),
            2 to OnlineVirtualAudioBookAssembler(
                audioBookPipeline
            ),
            3 to OfflineAudioBookAssembler(
                audioBookPipeline
            ),
            4 to UserBookAudioBookAssembler(
                audioBookPipeline
            )
        )
        assemblerMap.putAll(audioBookInfoList)
        return assemblerMap
    }
}
