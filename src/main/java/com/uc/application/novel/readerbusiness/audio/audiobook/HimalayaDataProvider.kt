/*
 * Connects a player's progress and book-change events to the app: saving progress goes through
 * NovelAudioController.syncBookProgress with the optional callback wrapped in
 * AudioBookCompleteRunner, and a book change opens the book with BookOpener without using the
 * context.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import android.content.Context
import bookopen.BookOpener
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.himalaya.HimalayaPlayerDataProvider
import com.uc.application.novel.readerbusiness.audio.NovelAudioController

class HimalayaDataProvider : HimalayaPlayerDataProvider.ProgressCallback {
    
    override fun onProgressSaved(bookInfo: ReadBookInfo, callback: Runnable?) {
        NovelAudioController.getInstance().syncBookProgress(bookInfo, AudioBookCompleteRunner(callback))
    }
    
    override fun onBookChanged(context: Context, bookInfo: ReadBookInfo) {
        BookOpener.open(bookInfo)
    }
}
