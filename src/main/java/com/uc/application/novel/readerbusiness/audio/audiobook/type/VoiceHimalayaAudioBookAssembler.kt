/*
 * Loads a voice album through AudioApi.browseAlbum and saves it as a book record. The inner
 * callback parses the reply on an IO coroutine, sets album, saves the book and marks inProgress.
 * It then either delivers the pending callback or reports null to the listener. loadNovelInfo must
 * normalise chapterId first, because the request window and later parsing depend on it being
 * numeric. resolveReadingProgress afterwards copies album details into readBookInfo and builds the
 * chapter list from the album's tracks.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import audio.AudioApi
import audiolistener.IAudioBookListener
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.audio.himalaya.HimalayaPlayerDataProvider
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.network.ResultCallback
import org.json.JSONException
import org.json.JSONObject
import parser.JsonParser
import locator.ServiceLocator
import listen.trace.TraceReporter
import kotlin.Pair

/**
 * Voice himalaya audio book assembler.
 */
internal class VoiceHimalayaAudioBookAssembler(pipeline: AudioBookPipeline) : HimalayaAudioBookAssembler(pipeline) {

    /**
     * Reuses the player's book info only while it is playing this same book through a Himalaya
     * data provider. Otherwise it returns null.
     */
    override fun processReadBookInfo(readBookInfo: ReadBookInfo): ReadBookInfo? {
        val player = AudioManager2.getInstance()
        return if (player.isPlaying && TextUtils.equals(player.bookId, readBookInfo.bookId) && player.callback is HimalayaPlayerDataProvider) {
            (player.callback as HimalayaPlayerDataProvider).bookInfo
        } else {
            null
        }
    }

    override fun resolveReadingProgress(
        callback: IAudioBookListener,
        progress: NovelReadingProgress?,
        quavaNex: QuavaNex
    ): Pair<Int, Boolean> {
        // Without an album, the listener gets null and the method falls through to return index 0.
        val currentAlbum = album
        if (currentAlbum == null) {
            callback.onBookInfoReady(null)
        } else {
            val cid = this.chapterId
            val chapterIdStr = cid?.toInt() ?: 0
            // The saved offset is used only when the progress belongs to the same chapter.
            if (progress != null && TextUtils.equals(progress.chapterId, this.chapterId)) {
                this.offset = progress.readingIndex
            }
            readBookInfo?.let {
                it.author = album?.authorName
                it.bookDownSize = album?.includeTrackCount?.toLong() ?: 0L
                // isFinished 1 maps to "1"; any other value, including a null album, maps to "2".
                it.bookSerializeState = if (album?.isFinished == 1) "1" else "2"
            }
            buildChapterList(currentAlbum)
            return Pair(chapterIdStr, true)
        }
        return Pair(0, true)
    }

    override fun loadNovelInfo() {
        // Empty, "0" or non-numeric chapterIds all become "1", so the window below always parses.
        // Chapter 30 starts at 5; chapter 10 gives -15, clamped to 0.
        if (TextUtils.isEmpty(this.chapterId) || TextUtils.equals(this.chapterId, "0")) {
            this.chapterId = "1"
        } else {
            try {
                val cid = this.chapterId
                cid?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                this.chapterId = "1"
            }
        }

        // Request a page of 50 tracks starting 25 tracks before the current chapter
        val i = Math.max(this.chapterId?.toInt()?.minus(25) ?: 0, 0)
        AudioApi.browseAlbum(this.bookId, -1, i, 50, false, AudioBookResultCallback())
    }

    override fun onBookInfoMissing() {
        // A bookId that is empty or the literal text "null" falls back to novelId before the
        // lookup.
        if (TextUtils.isEmpty(this.bookId) || TextUtils.equals("null", this.bookId)) {
            this.bookId = this.novelId
        }
        val book = QuavaNexManager.getInstance().getBookForUser(this.bookId)
        if (book != null) {
            val info = book.lastReadingChapter
            // The last reading chapter fills chapterId only when none was given, so an explicit
            // chapter wins.
            if (info != null && TextUtils.isEmpty(this.chapterId)) {
                this.chapterId = info.chapterId
            }
            book.title
            book.intro
        }
    }

    /**
     * Audio book result callback.
     */
    private inner class AudioBookResultCallback : ResultCallback<Any>() {
        /**
         * Every path sets inProgress to true. Only a parsed, non-null album reaches
         * deliverPendingCallback; every other outcome sends null to the listener and reports
         * failure.
         */
        override fun onSuccess(result: HttpResult<Any>) {
            GlobalScope.launch(Dispatchers.IO) {
                val params = HashMap<String, String>()
                // Stays -1 when the body is empty or JSON parsing fails before the code is read.
                // It is sent as respond_code.
                var responseCode = -1
                val file = result.originBytes
                if (file != null) {
                    try {
                        val json = JSONObject(String(file, Charsets.UTF_8))
                        responseCode = json.getInt("code")
                        // 2000000 marks a successful album response
                        if (responseCode == 2000000) {
                            val album = ServiceLocator.get(JsonParser::class.java).fromJson(
                                json.getJSONObject("data").getJSONObject("album").toString(),
                                HimalayaAlbum::class.java
                            )
                            // Assigned before the null check, so a reply that parses to null
                            // clears any album held from an earlier load.
                            this@VoiceHimalayaAudioBookAssembler.album = album
                            if (album != null) {
                                val userId = ServiceLocator.get(AccountManagerApi::class.java).userId
                                // An existing record is updated in place; a new one is created
                                // only when none is found for this user and bookId.
                                var book = QuavaNexManager.getInstance().getBookWithFallback(userId, this@VoiceHimalayaAudioBookAssembler.bookId)
                                if (book == null) {
                                    book = QuavaNex()
                                }
                                book.userId = userId
                                book.bookId = album.albumId.toString()
                                book.type = 81
                                book.readType = 1
                                book.title = album.name
                                book.cover = album.coverUrl
                                book.chapterNum = album.includeTrackCount
                                book.intro = album.meta
                                book.replyPeopleNum = album.playCount
                                // isFinished 0 is stored as state 2; any other value is kept as
                                // is.
                                book.state = if (album.isFinished == 0) 2 else album.isFinished
                                book.source = album.source.toString()
                                QuavaNexManager.getInstance().saveBook(book)
                                this@VoiceHimalayaAudioBookAssembler.inProgress = true
                                this@VoiceHimalayaAudioBookAssembler.deliverPendingCallback()
                                book.title
                                book.intro
                                this@VoiceHimalayaAudioBookAssembler.type

                                TraceReporter.getInstance().reportWithParams("listen_himalaya_load_album", null, 1, null)
                                // Leaving here skips the failure reporting below.
                                return@launch
                            }
                        }
                    } catch (e: JSONException) {
                    }
                }
                this@VoiceHimalayaAudioBookAssembler.inProgress = true
                this@VoiceHimalayaAudioBookAssembler.callback?.onBookInfoReady(null)
                params["respond_code"] = "" + responseCode
                TraceReporter.getInstance().reportWithParams("listen_himalaya_load_album", params, 0, null)
            }
        }

        /**
         * Unlike onSuccess, this runs on the callback's own thread without switching to IO. It
         * reports the HTTP error code and message instead of a response code.
         */
        override fun onFailure(e: HttpException) {
            Logger.log("HimalayaDataModel", e.toString())
            this@VoiceHimalayaAudioBookAssembler.inProgress = true
            this@VoiceHimalayaAudioBookAssembler.callback?.onBookInfoReady(null)
            val params = HashMap<String, String>()
            params["err_code"] = e.code.toString()
            params["err_msg"] = e.message ?: ""
            TraceReporter.getInstance().reportWithParams("listen_himalaya_load_album", params, 0, null)
        }
    }
}
