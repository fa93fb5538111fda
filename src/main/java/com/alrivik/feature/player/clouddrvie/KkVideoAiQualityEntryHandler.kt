/*
 * Handler for the AI quality entry that opens the layout's pay dialog for the
 * KKVIDEO_AI_QUALITY_ENTRY scene. It passes the entry string under the key entry and hands on the
 * completion.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene

class KkVideoAiQualityEntryHandler(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : (String, Runnable) -> kotlin.Unit {
    override operator fun invoke(entry: String, completion: Runnable): kotlin.Unit {
        layout.handleShowPayDialog(
            sceneId = ShowPayDialogScene.KKVIDEO_AI_QUALITY_ENTRY,
            extra = mapOf("entry" to entry),
            completion = completion
        )
    }
}
