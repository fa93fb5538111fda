/*
 * Supplies the online player host with app data: book progress is synced through
 * NovelAudioController with the callback wrapped in AudioBookCompleteRunnerAlt, books open through
 * BookOpener, and stat params and book type come from reader settings and pay info. Several hooks
 * return fixed values regardless of their arguments.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import android.content.Context
import bookopen.BookOpener
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.CommonStatParams
import com.norveza.platform.audio.online.AudioPlayerHost
import com.norveza.platform.audio.online.OnlineAudioPlayer
import com.uc.application.novel.readerbusiness.audio.NovelAudioController
import com.uc.application.novel.readerbusiness.audio.TtsUrls
import app.reader3.ReaderSettings

class OnlinePlayerDataProvider : AudioPlayerHost {
    
    override fun ensureBookReady(bookInfo: ReadBookInfo, callback: Runnable?) {
        NovelAudioController.getInstance().syncBookProgress(bookInfo, AudioBookCompleteRunnerAlt(callback))
    }
    
    override fun openBookDetail(context: Context, bookInfo: ReadBookInfo) {
        BookOpener.open(bookInfo)
    }
    
    override fun resolveUrl(speaker: String): String {
        // The same fixed string is returned for every speaker.
        return "tts_xunfei"
    }
    
    override fun getSpeakerList(): Array<String> {
        // The list always has exactly one entry, the TtsUrls download path.
        return arrayOf(TtsUrls.downloadPath)
    }
    
    override fun fillStatParams(params: HashMap<String, String>, onlinePlayerDataProvider: OnlineAudioPlayer) {
        // Only page_style is written, as the current page-turn mode's string form; other entries
        // in the map are left as they are.
        params["page_style"] = ReaderSettings.getPageTurnMode().toString()
    }
    
    override fun buildPlayUrl(bookId: String, chapterId: String, title: String, speaker: String): String? {
        // No play URL is built; null is returned for any input.
        return null
    }
    
    override fun getBookType(bookInfo: ReadBookInfo?): Int {
        // typeSleep is returned only for a monthly-pay book; a null book or any other book gives
        // typeAuto.
        bookInfo ?: return CommonStatParams.typeAuto
        return if (bookInfo.payInfo.isMonthlyPay()) {
            CommonStatParams.typeSleep
        } else {
            CommonStatParams.typeAuto
        }
    }
    
    override fun reportEvent(eventId: String, chapterId: String, key: String, value: String) {
    }
    
    override fun formatTitle(bookId: String): String {
        return ""
    }
}
