/*
 * Builds the playback data for an online audio book from cached book info and its chapter catalog.
 * resolveReadingProgress copies metadata, speakers, pay flags and two chapter maps into
 * readBookInfo, then returns the start index and whether a matching catalog item was found. If the
 * catalog is still empty, it keeps the callback and starts a download. catalogListener, registered
 * in onUserId, calls deliverPendingCallback once a catalog for this bookId arrives. loadNovelInfo
 * does its lookups on an IO coroutine, makes sure a local QuavaNex record exists, then sets
 * inProgress and delivers the pending callback on the main thread.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import app.audio.player.BookInfoListener
import app.reader.callback.EmptyReaderDataListener
import com.norveza.android.reader.bean.AudioSpeakerInfo
import com.norveza.android.reader.bean.AuthorChapterInfo
import com.norveza.android.reader.bean.CatalogInfo
import com.norveza.android.reader.bean.ChapterInfo
import com.norveza.platform.audio.AudioUtils
import com.norveza.platform.audio.commercialize.AudioCommercialManager
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import com.uc.application.novel.readerbusiness.audio.audiobook.launchIoThread
import com.uc.application.novel.readerbusiness.audio.audiobook.withMainThread
import kotlinx.coroutines.Job
import locator.ServiceLocator

class OnlineVirtualAudioBookAssembler(audioBookPipeline: AudioBookPipeline) : AudioBookInfoAssembler(audioBookPipeline) {

    /**
     * Holds the latest load coroutine so that a new loadNovelInfo call can cancel one that is
     * still running before it starts another.
     */
    private var loadJob: Job? = null

    private val catalogListener = object : EmptyReaderDataListener() {
        override fun onCatalogUpdated(userId: String?, bookId: String?, categoryId: String?, catalogInfoList: List<CatalogInfo>) {
            // Updates for other books are ignored. TextUtils.equals also treats two null ids as
            // equal, so a null bookId here matches a null property.
            if (TextUtils.equals(bookId, this@OnlineVirtualAudioBookAssembler.bookId)) {
                deliverPendingCallback()
            }
        }
    }

    private fun isBookIdMissing(): Boolean {
        // True when chapterId is empty or is one of the literals "-1", "null" or "0". In that case
        // the chapter is picked by catalog position instead of by id.
        return TextUtils.isEmpty(chapterId) || TextUtils.equals(chapterId, "-1") || TextUtils.equals(chapterId, "null") || TextUtils.equals(chapterId, "0")
    }

    override fun onUserId(userId: String) {
        // The userId argument is unused, and the listener is added again on every call.
        BookChapterFacade.getInstance().addListener(catalogListener)
    }

    override fun resolveReadingProgress(
        callback: BookInfoListener,
        progress: NovelReadingProgress?,
        quavaNex: QuavaNex
    ): kotlin.Pair<Int, Boolean>? {
        val userId = ServiceLocator.get(AccountManagerApi::class.java).userId
        // A missing book info ends the call at once: the callback gets null and no pair is
        // returned.
        val bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true) ?: run {
            callback.onBookInfoReady(null)
            return null
        }

        val bookCataLogList = BookChapterFacade.getInstance().fetchCatalogList(userId, bookId, "")
        // With no catalog yet, the callback is stored so catalogListener can deliver it later.
        // Only if downloadSqBook returns false is AudioBookFinishNotifier posted to the main
        // thread. Either way the result is null.
        if (bookCataLogList.isNullOrEmpty()) {
            this.callback = callback
            if (!BookChapterFacade.getInstance().downloadSqBook(userId, bookId, "")) {
                AudioUtils.runOnMainThread(AudioBookFinishNotifier(this))
            }
            return null
        }

        AudioCommercialManager.getInstance().onPlayStart(bookId, true)

        readBookInfo?.bookName = bookInfo.bookName
        readBookInfo?.imageUrl = bookInfo.bookCoverImgUrl
        readBookInfo?.author = bookInfo.bookAuthorName
        // A bookStatus of "2" becomes "1". Any other value, null included, becomes "2".
        readBookInfo?.bookSerializeState = if (TextUtils.equals(bookInfo.bookStatus, "2")) "1" else "2"
        readBookInfo?.featureInfo?.featureOpt = bookInfo.readFeatureOpt

        // A null speaker list yields an empty list. Each speaker's key, name and source are copied
        // into a fresh AudioSpeakerInfo.
        val speakerList = bookInfo.audioSpeakInfoList ?: arrayListOf()
        val speakerInfoList = speakerList.map { speaker ->
            AudioSpeakerInfo().apply {
                this.speakerKey = speaker.speakerKey
                this.speakerName = speaker.speakerName
                this.audioSource = speaker.audioSource
            }
        }.toCollection(arrayListOf())

        readBookInfo?.featureInfo?.speakerInfoList = speakerInfoList
        readBookInfo?.featureInfo?.isTitleHeadPageOpen = false
        readBookInfo?.payInfo?.isVipFreeRead = bookInfo.vipFreeRead == 1
        readBookInfo?.payInfo?.disType = bookInfo.disType
        readBookInfo?.payInfo?.isMonthlyPay = (bookInfo.monthlyPaymentFlag == "1")

        var isSingleBook = isBookIdMissing()
        var index = 0
        var needPlayFirstItem = false

        // Progress is used only when no chapterId was passed in, and the single-book check is then
        // rerun on the restored id. For example, sourceChapterId "0" with itemIndex -3 gives
        // isSingleBook true and index 0, because negative positions are clamped.
        if (TextUtils.isEmpty(chapterId) && progress != null) {
            chapterId = progress.sourceChapterId
            offset = progress.readingIndex
            isSingleBook = isBookIdMissing()
            if (isSingleBook) {
                index = java.lang.Math.max(progress.itemIndex.toDouble(), 0.0).toInt()
            }
        }

        // oId is 1-based and oIndex is 0-based. In single-book mode, the first entry with
        // chapterState 1 at position index supplies chapterId. Otherwise the first entry whose id
        // or position matches sets index. With no match, index keeps its earlier value and
        // needPlayFirstItem stays false. Null entries are skipped.
        for (bookCataLog in bookCataLogList) {
            if (bookCataLog == null) continue
            val oIndex = bookCataLog.oId - 1
            if (isSingleBook) {
                if (bookCataLog.chapterState == 1 && index == oIndex) {
                    chapterId = bookCataLog.chapterId
                    needPlayFirstItem = true
                    break
                }
            } else {
                // This local chapterId shadows the property, which is why the comparisons use
                // this.chapterId explicitly.
                val chapterId = bookCataLog.chapterId
                // For these types the current chapter id holds the chapter's position, not its id.
                val matched = if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                    TextUtils.equals(oIndex.toString(), this.chapterId)
                } else {
                    TextUtils.equals(chapterId, this.chapterId)
                }

                if (matched) {
                    index = oIndex
                    needPlayFirstItem = true
                    break
                }
            }
        }

        var catalogInfoList = BookChapterFacade.getInstance().toCatalogInfos(bookCataLogList)
        // A null conversion becomes an empty list, so readBookInfo always receives a list.
        if (catalogInfoList == null) {
            catalogInfoList = ArrayList()
        }
        readBookInfo?.catalogInfoList = catalogInfoList

        val baseCatalogList = catalogInfoList.filterNotNull()
        val chapterHashMap = HashMap<Int, ChapterInfo?>()
        val chapterIdHashMap = HashMap<String, ChapterInfo?>()

        // chapterHashMap is keyed by position in the list after nulls are removed, so positions
        // shift past any null entries. chapterIdHashMap is keyed by chapter id, and a duplicate id
        // keeps the last entry. Some fields are copied across names: wordCount takes chapterIndex,
        // trialChapter takes chapterSize, and discountType takes payState.
        baseCatalogList.forEachIndexed { i, catalog ->
            val authorChapterInfo = AuthorChapterInfo()
            val chapterIndex = catalog.chapterIndex
            val chapterId = catalog.chapterId

            authorChapterInfo.wordCount = chapterIndex
            authorChapterInfo.chapterName = catalog.chapterName
            authorChapterInfo.cid = chapterId
            authorChapterInfo.shelfStatus = catalog.shelfStatus
            authorChapterInfo.oriPrice = catalog.originalPrice
            authorChapterInfo.discountPrice = catalog.chapterPrice
            authorChapterInfo.setPayState(catalog.payState)
            authorChapterInfo.discountType = catalog.payState
            authorChapterInfo.payType = catalog.payType
            authorChapterInfo.payMode = catalog.payMode
            authorChapterInfo.trialChapter = catalog.chapterSize
            authorChapterInfo.chapterUrl = catalog.chapterUrl

            chapterHashMap[i] = authorChapterInfo
            chapterIdHashMap[chapterId] = authorChapterInfo
        }

        readBookInfo?.chapterList = chapterHashMap
        readBookInfo?.chapterListWidthId = chapterIdHashMap

        // For example, in the non-single-book path, if chapterId matches the entry with oId 5, the
        // result is (4, true).
        return Pair(index, needPlayFirstItem)
    }

    override fun loadNovelInfo() {
        // Cancels a still-active previous load so that only one job writes inProgress and delivers
        // the callback.
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
        }
        loadJob = launchIoThread {
            val userId = ServiceLocator.get(AccountManagerApi::class.java).userId
            var bookInfoPair = BookInfoFacade.getInstance().getReadInfoPair(userId, bookId)
            // When a read-info pair exists, a local QuavaNex is looked up by novelId. If none is
            // found, one is created with type 4 and readType 1, takes its title and cover from the
            // pair's second value when present, and is saved.
            if (bookInfoPair != null) {
                var book = QuavaNexManager.getInstance().getBookWithFallback(userId, novelId)
                if (book == null) {
                    book = QuavaNex().apply {
                        this.userId = userId
                        this.bookId = this@OnlineVirtualAudioBookAssembler.novelId
                        this.sourceBookId = this@OnlineVirtualAudioBookAssembler.bookId
                        this.type = 4
                        this.readType = 1
                        bookInfoPair.second?.let { bookInfo ->
                            this.title = bookInfo.bookName
                            this.cover = bookInfo.bookCoverImgUrl
                        }
                    }
                    QuavaNexManager.getInstance().saveBook(book)
                }
                withMainThread {
                    inProgress = true
                    deliverPendingCallback()
                }
            } else {
                // The fetched book info is discarded here. Both branches then set inProgress and
                // deliver the pending callback on the main thread.
                BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true)
                withMainThread {
                    inProgress = true
                    deliverPendingCallback()
                }
            }
        }
    }
}
