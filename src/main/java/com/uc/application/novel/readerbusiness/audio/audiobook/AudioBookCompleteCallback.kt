/*
 * When loading completes, derives a numeric book type from the assembler's type, and for type 3
 * also from the book's subType. For assembler type 5 it can also build a chapter payload as JSON.
 * It then schedules an AudioBookOpenTask with that type, the autoPlay flag and the wrapped
 * payload. Only assembler type 5 can produce bookData; for every other type wrapResponse receives
 * null.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.norveza.android.reader.bean.AuthorChapterInfo
import com.norveza.android.reader.bean.ReadBookInfo
import com.uc.application.novel.readerbusiness.audio.audiobook.type.AudioBookInfoAssembler
import com.ucweb.common.util.thread.ThreadManager
import callback.CompleteCallback
import org.json.JSONException
import org.json.JSONObject
import app.reader.webnovel.WebNovelDataParser

class AudioBookCompleteCallback(
    private val assembler: AudioBookInfoAssembler,
    private val readBookInfo: ReadBookInfo,
    private val autoPlay: Boolean
) : CompleteCallback {

    override fun onComplete() {
        val subType = readBookInfo.subType
        // Stays 4 when the assembler type is not 3, 4 or 5; for example, assembler type 2 opens
        // with bookType 4.
        var bookType = 4
        var bookData: JSONObject? = null
        if (assembler.type == 3) {
            // For assembler type 3, subType 4 gives 3, subType 5 gives 6, and any other subType
            // gives 4.
            bookType = if (subType == 4) {
                3
            } else if (subType == 5) {
                6
            } else {
                4
            }
        } else if (assembler.type == 4) {
            bookType = 66
        } else if (assembler.type == 5) {
            var data: String? = null
            val extraInfo = assembler.readBookInfo?.extraInfo
            if (extraInfo != null) {
                data = extraInfo["webNovelDataInfo"]
            }
            // If the extra info has no webNovelDataInfo entry, or it is empty, bookData stays null
            // but bookType is still set to 2.
            if (!TextUtils.isEmpty(data)) {
                val jsonObject = JSON.parseObject(data)
                val chapterInfo = jsonObject.getJSONObject("chapterInfo")
                val chapterIndex = readBookInfo.bookProgressData.chapterIndex
                // The index comes from this callback's readBookInfo, but the chapter comes from
                // the assembler's. A null or non-AuthorChapterInfo result throws here.
                val novelChapterInfo =
                    assembler.readBookInfo?.getChapterInfo(chapterIndex) as AuthorChapterInfo
                // Throws if the parsed data has no chapterInfo object.
                chapterInfo!!["title"] = novelChapterInfo.chapterName
                chapterInfo["url"] = novelChapterInfo.chapterUrl
                chapterInfo["content"] = novelChapterInfo.authorSayUrl
                chapterInfo["preUrl"] = novelChapterInfo.preChapterUrl
                chapterInfo["nextUrl"] = novelChapterInfo.nextChapterUrl
                // Converts the fastjson object to an org.json JSONObject by serializing it and
                // parsing it again; a parse failure is rethrown as an unchecked exception.
                bookData = try {
                    JSONObject(jsonObject.toString())
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
            bookType = 2
        }
        val data = WebNovelDataParser.wrapResponse(bookData)
        // The open task is posted with a delay of 100 rather than run inline.
        ThreadManager.postDelayed(2, AudioBookOpenTask(assembler, bookType, autoPlay, data), 100)
    }
}
