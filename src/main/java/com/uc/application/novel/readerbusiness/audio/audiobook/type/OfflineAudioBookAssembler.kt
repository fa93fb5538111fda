/*
 * Resolves playback for locally stored audio books. onUserId fills an empty bookId with the stored
 * book's offline file path. resolveReadingProgress then uses that path both to tell the commercial
 * manager playback started and, for type 3, as the file path.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import audiolistener.IAudioBookListener
import com.norveza.platform.audio.commercialize.AudioCommercialManager
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import kotlin.Pair

/**
 * Offline audio book assembler.
 */
internal class OfflineAudioBookAssembler(pipeline: AudioBookPipeline) : AudioBookInfoAssembler(pipeline) {

    override fun onUserId(userId: String) {
        if (TextUtils.isEmpty(this.bookId)) {
            val book = QuavaNexManager.getInstance().getBookWithFallback(userId, this.novelId)
            if (book != null) {
                this.bookId = book.offlineFilePath
            }
        }
    }

    /**
     * The returned Int is a chapter index clamped to at least 0, paired with true in every case.
     */
    override fun resolveReadingProgress(
        callback: IAudioBookListener,
        progress: NovelReadingProgress?,
        quavaNex: QuavaNex
    ): Pair<Int, Boolean> {
        val audioCommercialManager = AudioCommercialManager.getInstance()
        audioCommercialManager.onPlayStart(this.bookId, true)

        if (this.type == 3) {
            this.readBookInfo?.filePath = this.bookId
        }

        // With no chapterId but saved progress, the progress is adopted. For example, itemIndex -1
        // sets chapterId to "0", returns 0 and copies readingIndex into offset.
        val chapterIdStr = if (TextUtils.isEmpty(this.chapterId) && progress != null) {
            this.chapterId = Math.max(progress.itemIndex.toDouble(), 0.0).toInt().toString()
            this.offset = progress.readingIndex
            Math.max(progress.itemIndex.toDouble(), 0.0).toInt()
        } else {
            // Otherwise the existing chapterId is parsed. A null chapterId gives 0, "-4" gives 0,
            // and non-numeric text is caught and gives 0.
            try {
                Math.max(this.chapterId?.toInt()?.toDouble() ?: 0.0, 0.0).toInt()
            } catch (e: NumberFormatException) {
                0
            }
        }
        return Pair(chapterIdStr, true)
    }

}
