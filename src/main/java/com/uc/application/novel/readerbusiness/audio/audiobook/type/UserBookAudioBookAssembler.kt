/*
 * Fills an empty bookId from the user's stored book record, using its bookId.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline

/**
 * User book audio book assembler.
 */
internal class UserBookAudioBookAssembler(pipeline: AudioBookPipeline) : AudioBookInfoAssembler(pipeline) {

    /**
     * An existing bookId is never replaced. If no book is found, bookId stays empty.
     */
    override fun onUserId(userId: String) {
        if (TextUtils.isEmpty(this.bookId)) {
            val book = QuavaNexManager.getInstance().getBookWithFallback(userId, this.novelId)
            if (book != null) {
                this.bookId = book.bookId
            }
        }

    }

}
