/*
 * Turns the album response into a saved book record, then completes the waiting assembler. run()
 * decodes the bytes as UTF-8 JSON and accepts only a "code" of 2000000. It maps the first entry of
 * data.albums to a HimalayaAlbum and stores it on the assembler. A non-null album is copied into a
 * QuavaNex, saved, and the pending callback is delivered. Every other outcome, including a
 * JSONException, gives a null book-info callback and a trace that carries the response code.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.framework.api.AccountManagerApi
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.manager.QuavaNexManager
import app.service.api.TrackerService
import listen.trace.TraceReporter
import locator.ServiceLocator
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Runs on the thread ThreadManager.post hands it. Parses the album response, saves the album as a
 * book, then completes the assembler either way.
 */
class AlbumLoadTask(
    private val result: HttpResult<*>,
    private val assembler: HimalayaAudioBookInfo
) : Runnable {

    override fun run() {
        val assembler: HimalayaAudioBookInfo = assembler
        val paramsMap: MutableMap<String?, String?> = HashMap()

        // This stays -1 when there are no bytes. If parsing fails after "code" is read, the parsed
        // value (for example 5000) is what gets traced.
        var respondCode = -1
        if (result.originBytes != null) {
            val respondString = String(result.originBytes, Charsets.UTF_8)
            try {
                val respondInfo = JSONObject(respondString)
                respondCode = respondInfo.getInt("code")
                if (respondCode == 2000000) {
                    val data = respondInfo.getJSONObject("data")
                    val albums = data.getJSONArray("albums")
                    // An empty albums array throws JSONException here, which leads to the failure
                    // path.
                    val albumInfo = albums[0] as JSONObject
                    val album = ServiceLocator.getService(TrackerService::class.java).getObject(albumInfo.toString(), HimalayaAlbum::class.java)
                    assembler.album = album
                    if (album != null) {
                        val userId = ServiceLocator.getService(AccountManagerApi::class.java).getUserId()
                        // The book stored for the assembler's bookId is reused when one exists;
                        // otherwise a blank one is created. The fields below overwrite it, and
                        // bookId then comes from the album.
                        var book = QuavaNexManager.getInstance().getBookWithFallback(userId, assembler.bookId)
                        if (book == null) {
                            book = QuavaNex()
                        }
                        book.userId = userId
                        book.bookId = album.albumId.toString()
                        book.type = 98
                        book.readType = 1
                        book.title = album.name
                        book.cover = album.coverUrl
                        book.chapterNum = album.includeTrackCount
                        book.intro = album.meta
                        book.replyPeopleNum = album.playCount
                        // An isFinished of 0 is stored as 2; any other value is kept, so 1 stays
                        // 1.
                        book.state = if (album.isFinished == 0) 2 else album.isFinished
                        book.source = album.source.toString()
                        QuavaNexManager.getInstance().saveBook(book)

                        assembler.inProgress = true
                        assembler.deliverPendingCallback()
                        // Returning here means the trace below is reported only on failure.
                        return
                    }
                }
            } catch (e: JSONException) {
                // 解析失败
            }
        }

        assembler.inProgress = true
        assembler.callback?.onBookInfoReady(null)
        paramsMap["respond_code"] = respondCode.toString()
        TraceReporter.getInstance().reportWithParams("listen_himalaya_load_album", paramsMap, 0, null)
    }
}
