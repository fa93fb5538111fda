package com.bririlin.novelsdk.kmp.history.model

import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager

/**
 * One row of the reading-history list: a book or topic the user read (itemType "history_book"),
 * or the date header above a day's rows (any other itemType, e.g. "history_date", with its text
 * in dateLabel). The list's views read: sourceBookIdOrBookId() the source book id (the book id
 * when there is none), covers the cover pictures (a topic shows up to four), hasAudio the cover
 * shows the listen mark, url the link that opens the row, inShelf on the shelf, actionOpensLink()
 * the action button opens the link (no book to add), sharedBook the same book has other rows,
 * status() the action button's text and color, fillExtraInfo() the row's description and corner
 * tag, addToShelf() the add-to-shelf request.
 */
class LocalBookHistoryModel {

    /** Text color of the action button: black while the book can be added, grey once added. */
    enum class BUTTON_TEXT_COLOR { Text_Black, Text_Grey3 }

    enum class RightTopColor { GREY, RED, BLUE }

    class RightTopTag(private val color: RightTopColor, private val text: String) {
        fun color(): RightTopColor = color
        fun text(): String = text
    }

    data class ButtonStat(private val color: BUTTON_TEXT_COLOR, private val text: String) {
        fun color(): BUTTON_TEXT_COLOR = color
        fun text(): String = text
    }

    var itemType: String = TYPE_BOOK
    var dateLabel: String? = null
    var insertTime: Long = 0L
    var source: String? = null
    var bookId: String? = null
    var sourceBookId: String? = null
    var chapterId: String? = null
    var bookType: Int = 0
    var readType: Int = 0
    var bookName: String? = null
    var author: String? = null
    var covers: List<String>? = null
    var coverUrl: String? = null
    var hasAudio: Boolean = false
    var url: String? = null
    var topic: Boolean = false
    var inShelf: Boolean = false
    var sharedBook: Boolean = false
    var description: String? = null
    var rightTopTag: RightTopTag? = null
    var readProgress: String? = null
    var selected: Boolean = false
    var hasDisplayed: Boolean = false

    fun timeText(): String? = dateLabel
    fun sourceBookIdOrBookId(): String? = sourceBookId ?: bookId
    fun actionOpensLink(): Boolean = bookId.isNullOrEmpty()

    fun status(): ButtonStat = if (inShelf) {
        ButtonStat(BUTTON_TEXT_COLOR.Text_Grey3, "已在书架")
    } else {
        ButtonStat(BUTTON_TEXT_COLOR.Text_Black, "加入书架")
    }

    /** Refills [reuse] (or a new one) with this row's description and corner tag. */
    fun fillExtraInfo(reuse: AddMorePageData?): AddMorePageData = (reuse ?: AddMorePageData()).fill(description, rightTopTag)

    /**
     * Puts the book on the user's shelf; blocking, so callers run it off the main thread. The
     * answer is in the shelf service's form: "success" 1 when saved, 0 otherwise.
     */
    fun addToShelf(): Map<String, Any> {
        val item = ShelfItem()
        item.setUserId(NovelSDKEngine.getInstance().getSessionService().getUserId())
        item.setBookId(bookId)
        item.setSourceBookId(sourceBookIdOrBookId())
        item.setTitle(bookName)
        item.setAuthor(author)
        item.setCoverUrl(coverUrl)
        item.setReadType(readType)
        item.setBookType(bookType)
        item.setLastReadChapterId(chapterId)
        item.setReadProgress(readProgress)
        val saved = BookShelfManager.getInstance().saveItem(item, null, false)
        return mapOf("success" to if (saved) 1 else 0)
    }

    fun uniqueKey(): String = "$itemType|${bookId ?: dateLabel}|$readType|$insertTime"
    fun title(): String? = bookName
    fun progress(): String? = readProgress
    fun isSelected(): Boolean = selected

    companion object {
        const val TYPE_BOOK = "history_book"
        const val TYPE_DATE = "history_date"

        fun create(): LocalBookHistoryModel = LocalBookHistoryModel()
    }
}
