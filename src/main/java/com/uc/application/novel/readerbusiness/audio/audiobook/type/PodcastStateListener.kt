/*
 * Completes a player-side dispatch for type 7 assemblers only; other types never get onComplete.
 * It first restores the playback offset from the podcast history cache when none is set. It then
 * reads the like state from the saved reading progress. Both values are set before onComplete, and
 * then prepareOffsetAndLikeState is launched on the main thread.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import app.audio.player.CompleteCallback
import app.audio.player.ListenerDispatcher
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCaches
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.audiobook.launchMainThread

/**
 * Podcast state listener.
 */
internal class PodcastStateListener(private val podcastAssembler: HimalayaAudioBookAssembler) : ListenerDispatcher {

    override fun dispatch(callback: CompleteCallback, changed: Boolean) {
        val assembler = podcastAssembler
        if (assembler.type == 7) {
            val bId = assembler.bookId
            if (bId != null) {
                val progress = QuavaNexManager.getInstance().getReadingProgressForUser(bId, 1)
                try {
                    // A positive offset is kept. toIntExact throws when the cached offset exceeds
                    // Int range, and that error is swallowed, leaving offset unchanged.
                    if (assembler.offset <= 0) {
                        val chapterId = assembler.chapterId
                        if (chapterId != null) {
                            assembler.offset = Math.toIntExact(PodcastCaches.getHistory().getPlayOffset(bId, chapterId))
                        }
                    }
                } catch (e: Exception) { }

                try {
                    // Reset first, so a missing or empty "like_state" makes toInt throw and leaves
                    // 0, not a stale value.
                    assembler.likeState = 0
                    val likeStateStr = progress?.albumExtInfo?.optString("like_state", "") ?: ""
                    assembler.likeState = likeStateStr.toInt()
                } catch (e: Exception) { }
            }
            callback.onComplete(true)
            launchMainThread {
                prepareOffsetAndLikeState(assembler)
            }
        }
    }

}
