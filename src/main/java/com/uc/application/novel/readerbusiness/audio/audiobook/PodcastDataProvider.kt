/*
 * Connects podcast player progress events to the app: saving progress goes through
 * NovelAudioController.syncBookProgress with the optional callback wrapped in
 * AudioBookCompleteRunnerSecond, and updateNotification opens the book with BookOpener without
 * using the context.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import android.content.Context
import bookopen.BookOpener
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.podcast.PodcastPlayerDataProvider
import com.uc.application.novel.readerbusiness.audio.NovelAudioController

class PodcastDataProvider : PodcastPlayerDataProvider.ProgressListener {
    
    override fun saveBookProgress(bookInfo: ReadBookInfo, callback: Runnable?) {
        NovelAudioController.getInstance().syncBookProgress(bookInfo, AudioBookCompleteRunnerSecond(callback))
    }
    
    override fun updateNotification(context: Context, bookInfo: ReadBookInfo) {
        BookOpener.open(bookInfo)
    }
}
