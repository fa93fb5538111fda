/*
 * Supplies book info for an album-based audio book by fetching the album and then filling the
 * reader's book info from it. markInProgress requests the album's tracks. On success it hands the
 * response to AlbumLoadTask, which sets album and delivers the pending callback; on failure it
 * reports a null book info and a trace itself. resolveReadingProgress relies on that shared album
 * field. With an album it copies the author, track count and finish state and builds the chapter
 * list; without one it answers null. Playback events go through the single PodcastStateListener
 * made for this instance.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.audio.podcast.PodcastPlayerDataProvider
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookContext
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPlayerAdapter
import com.ucweb.common.util.thread.ThreadManager
import app.audio.player.BookInfoListener
import app.audio.player.ListenerDispatcher
import app.network.ResultCallback
import audio.AudioApi
import logging.Logger
import listen.trace.TraceReporter
import locator.BaseCallback

class HimalayaAudioBookInfo(audioBookPipeline: AudioBookPipeline) :
    HimalayaAudioBookAssembler(audioBookPipeline), BaseCallback {

    private val dataSource = PodcastStateListener(this)

    override suspend fun prepareAndPlay(player: AudioBookContext?) {
        AudioBookPipeline.player?.setMuted2(true)
    }

    override fun createPlaybackListener(): ListenerDispatcher {
        return dataSource
    }

    override fun resolveReadingProgress(
        callback: BookInfoListener,
        novelReadProgress: NovelReadingProgress?,
        novel: QuavaNex
    ): Pair<Int?, Boolean> {
        val album: HimalayaAlbum? = album
        if (album != null) {
            readBookInfo?.setAuthor(this.album?.authorName)
            // A null album or track count gives a size of 0.
            readBookInfo?.setBookDownSize(this.album?.includeTrackCount?.toLong() ?: 0L)
            // Only an isFinished of 1 maps to "1"; 0 or any other value maps to "2".
            readBookInfo?.setBookSerializeState(if (this.album?.isFinished == 1) "1" else "2")
            buildChapterList(album)
        } else {
            callback.onBookInfoReady(null)
        }

        // The same pair is returned whether or not the album exists. A missing album is signalled
        // only through the callback.
        return Pair(null, true)
    }

    override fun markInProgress() {
        // The list holds the current chapterId when one is set and is sent empty otherwise.
        val trackIds = mutableListOf<String>()
        chapterId?.let {
            trackIds.add(it)
        }

        AudioApi.getAlbumTracks(bookId, trackIds, object : ResultCallback<Any?>() {
            override fun onFailure(e: HttpException) {
                Logger.log("HimalayaDataModel", e.toString())
                // This mirrors AlbumLoadTask's failure path: mark, notify with null, then trace
                // under the same event name. Here the trace carries the HTTP error code and
                // message instead of a response code.
                inProgress = true
                callback?.onBookInfoReady(null)

                val traceParamsMap = mutableMapOf<String, String>()
                traceParamsMap["err_code"] = e.code.toString()
                traceParamsMap["err_msg"] = e.message ?: ""
                TraceReporter.getInstance().reportWithParams("listen_himalaya_load_album", traceParamsMap, 0, null)
            }

            override fun onSuccess(result: HttpResult<Any?>) {
                // Parsing and saving run in AlbumLoadTask on the thread ThreadManager.post picks,
                // not inside this callback.
                ThreadManager.post(0, AlbumLoadTask(result, this@HimalayaAudioBookInfo))
            }
        })
    }

    override fun onBookInfoMissing() {
        // Both an empty id and the literal text "null" fall back to novelId.
        if (TextUtils.isEmpty(bookId) || TextUtils.equals("null", bookId)) {
            bookId = novelId
        }
    }

    override fun processReadBookInfo(readBookInfo: ReadBookInfo): ReadBookInfo? {
        val ttsPlayer = AudioManager2.getInstance()
        // The live player's book info is reused only when it is playing this same book through a
        // PodcastPlayerDataProvider; otherwise the method returns null.
        if (ttsPlayer.isPlaying() && TextUtils.equals(ttsPlayer.bookId, readBookInfo.bookId)
            && ttsPlayer.callback is PodcastPlayerDataProvider) {
            val callback = ttsPlayer.callback
            return (callback as PodcastPlayerDataProvider).bookInfo
        }
        return null
    }
}
