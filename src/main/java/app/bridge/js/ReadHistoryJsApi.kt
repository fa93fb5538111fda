/*
 * Serves a JS bridge call that returns reading history as JSON shaped {"readRecords": [...]}.
 * getReadHistory runs buildReadHistory and wraps the object in an OK result. If anything throws,
 * it returns UNKNOWN_ERROR with an empty object instead. buildReadHistory walks a copy of the
 * history model's list from last entry to first and drops null, invalid and private-space entries.
 * It emits a topic record or a book record for each remaining entry, and book records are enriched
 * with bookshelf lookups.
 */
package app.bridge.js

import android.text.SpannableStringBuilder
import android.text.TextUtils
import app.bookshelf.facade.BookShelfFacadeManager
import com.uc.application.novel.history.NovelReadHistoryInfo
import com.uc.application.novel.history.QKNovelReadHistoryModel
import com.uc.application.novel.model.domain.ShelfItem
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiNovelHandler
import org.json.JSONArray
import org.json.JSONObject
import novel.bookshelf.privacyspace.PrivateSpaceManager
import app.shelf.identifier.ShelfBookIdentifier
import util.StringUtils2
import java.util.Locale

object ReadHistoryJsApi {
    private fun buildReadHistory(): JSONObject {
        val result = JSONObject()
        val histories = QKNovelReadHistoryModel.getInstance().getHistoryList()
        val records = JSONArray()
        if (histories != null) {
            // The new ArrayList is a copy, so later changes to the model's list can't disturb this
            // walk. Starting at size and stepping with previous reverses the order: stored [A, B,
            // C] is emitted as C, B, A.
            val iterator: ListIterator<NovelReadHistoryInfo> = ArrayList(histories).listIterator(histories.size)
            while (iterator.hasPrevious()) {
                val novelReadHistoryInfo = iterator.previous()
                // Private-space books are filtered out by bookId and readType, so the page never
                // sees them, though they are not removed from the model.
                if (novelReadHistoryInfo != null && novelReadHistoryInfo.isValid() && !PrivateSpaceManager.isBookInPrivateSpace(novelReadHistoryInfo.getBookId(), novelReadHistoryInfo.getReadType())) {
                    val record = JSONObject()
                    record.put("historyType", novelReadHistoryInfo.getHistoryType())
                    // Any nonzero historyType becomes a topic record; only 0 gets the book fields
                    // in the else branch.
                    if (novelReadHistoryInfo.getHistoryType() != 0) {
                        try {
                            val topicInfo = novelReadHistoryInfo.getTopicInfo()
                            record.put("lastOptTime", novelReadHistoryInfo.getDate())
                            record.put("topicId", topicInfo.getTopicId())
                            record.put("type", topicInfo.getType())
                            record.put("topicTitle", topicInfo.getTopicTitle())
                            record.put("description", topicInfo.getTopicDescription())
                            record.put("displayInfo", topicInfo.getDisplayInfo())
                            record.put("bookNum", topicInfo.getBookNum())
                            record.put("readingNum", topicInfo.getReadingNum())
                            record.put("bookBindNum", topicInfo.getBookBindNum())
                            record.put("postNum", topicInfo.getPostNum())
                            record.put("coverUrl", topicInfo.getCoverUrl())
                            record.put("status", topicInfo.getStatus())
                            val bookList = topicInfo.getBookList()
                            // bookCoverImages joins one slot per book with commas, using imgUrl
                            // and falling back to coverUrl. A book with neither URL still gets its
                            // comma, so URLs a, none, c give "a,,c". The key is absent when the
                            // list is null or empty.
                            if (bookList != null && !bookList.isEmpty()) {
                                val spannableStringBuilder = SpannableStringBuilder()
                                var size = bookList.size
                                var i = 0
                                while (i < size) {
                                    if (i != 0) {
                                        spannableStringBuilder.append(',')
                                    }
                                    var imgUrl = null as String?
                                    val imgBook = bookList.getOrNull(i)
                                    if (imgBook != null) {
                                        imgUrl = imgBook.getImgUrl()
                                    }
                                    var coverUrl = null as String?
                                    val coverBook = bookList.getOrNull(i)
                                    if (coverBook != null) {
                                        coverUrl = coverBook.getCoverUrl()
                                    }
                                    if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(coverUrl)) {
                                        var url = imgUrl
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            url = coverUrl
                                        }
                                        spannableStringBuilder.append(url as CharSequence)
                                    }
                                    i++
                                }
                                record.put("bookCoverImages", spannableStringBuilder.toString())
                            }
                        } catch (e: Exception) {
                            // Any exception while reading topic fields skips this entry before
                            // records.put, so no partial topic record is emitted.
                            continue
                        }
                    } else {
                        // Unlike the topic branch, nothing here is caught locally: an exception
                        // aborts the whole build and becomes getReadHistory's UNKNOWN_ERROR
                        // result.
                        val source = novelReadHistoryInfo.getSource()
                        record.put("id", novelReadHistoryInfo.getBookId())
                        record.put("sourceBookId", novelReadHistoryInfo.getSourceBookId())
                        record.put("currentChapterId", novelReadHistoryInfo.getCurrentChapterId())
                        record.put("coverUrl", novelReadHistoryInfo.getCoverUrl())
                        record.put("title", novelReadHistoryInfo.getBookName())
                        record.put("is_ad", novelReadHistoryInfo.isAd())
                        record.put("progress", novelReadHistoryInfo.getReadProgress())
                        record.put("source", source)
                        record.put("type", novelReadHistoryInfo.getType())
                        record.put("readType", novelReadHistoryInfo.getReadType())
                        record.put("webExt", novelReadHistoryInfo.getWebExt())
                        TextUtils.equals("local", source)
                        val accessor = BookShelfFacadeManager.Companion
                        val facade3 = accessor.facade
                        val builder = ShelfBookIdentifier.Builder()
                        builder.setBookId(novelReadHistoryInfo.getBookId())
                        // isUpdate prefers the shelf item's flag when the book is found on the
                        // shelf by this id. Otherwise it falls back to the flag stored in history.
                        val book = facade3.getBook(builder.build()) as ShelfItem?
                        if (book != null) {
                            record.put("isUpdate", book.getIsUpdate())
                        } else {
                            record.put("isUpdate", novelReadHistoryInfo.isUpdate())
                        }
                        var bookId = novelReadHistoryInfo.getBookId()
                        val sourceBookId: String = novelReadHistoryInfo.getSourceBookId()
                        // Web novels are checked uppercased first, then lowercased. For id "abC1"
                        // the lookups are "ABC1", then "abc1".
                        if (novelReadHistoryInfo.isWebNovel()) {
                            bookId = bookId.uppercase(Locale.getDefault())
                        }
                        var inShelf = accessor.facade.isInBookShelf(bookId, novelReadHistoryInfo.getReadType())
                        if (novelReadHistoryInfo.isWebNovel() && !inShelf) {
                            inShelf = accessor.facade.isInBookShelf(bookId.lowercase(Locale.getDefault()), novelReadHistoryInfo.getReadType())
                        }
                        // For podcasts the result is replaced by a lookup on sourceBookId,
                        // whatever the bookId checks found.
                        if (novelReadHistoryInfo.isPodcast()) {
                            inShelf = accessor.facade.isInBookShelf(sourceBookId, novelReadHistoryInfo.getReadType())
                        }
                        record.put("isInShelf", inShelf)
                        record.put("lastOptTime", novelReadHistoryInfo.getDate())
                        record.put("sourceType", novelReadHistoryInfo.getSourceType())
                        record.put("state", novelReadHistoryInfo.getState())
                        record.put("catalogUrl", novelReadHistoryInfo.getCatalogUrl())
                        record.put("readingChapterUrl", novelReadHistoryInfo.getReadingChapterUrl())
                        // With no cover URL, the page gets a bundled default cover path in
                        // localCover, while coverUrl is still written as-is.
                        if (StringUtils2.isEmpty(novelReadHistoryInfo.getCoverUrl())) {
                            novelReadHistoryInfo.getBookId()
                            JSApiNovelHandler.DEFAULT_VALUE
                            record.put("localCover", "pretreatment/theme/default/drawable/novel/novel_book_cover_default.png")
                        }
                        record.put("lastReadChapterName", novelReadHistoryInfo.getReadableChapterName())
                    }
                    records.put(record)
                }
            }
        }
        // readRecords is always present; it is an empty array when the model returns null or every
        // entry was filtered out.
        result.put("readRecords", records)
        return result
    }

    /**
     * Each call rebuilds the full list from the current history model and never lets an exception
     * escape to the JS bridge.
     */
    @JvmStatic
    fun getReadHistory(params: JSONObject?): JSApiResult {
        val result: JSApiResult
        result = try {
            val history = buildReadHistory()
            JSApiResult(JSApiResult.JsResultStatus.OK, history)
        }catch (e: Exception){
            JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, JSONObject())
        }
        return result
    }
}
