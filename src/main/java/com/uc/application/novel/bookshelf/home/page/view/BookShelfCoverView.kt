/*
 * Shows a shelf item on a book cover and turns taps on the cover's operate area into bookshelf
 * actions. setData stores the item and maps its flags to a cover BookType. setActionDispatcher
 * supplies the dispatcher that the click handler needs, and syncSelectedState re-reads the stored
 * item's selection. The click listener works on whatever item was last passed to setData, so
 * setData and setActionDispatcher must both be called before a tap has any effect.
 */
package com.uc.application.novel.bookshelf.home.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.widgets.cover.QuarkBookCoverView
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher
import com.uc.application.novel.bookshelf.base.NamedValue
import com.uc.application.novel.connectcheck.DetectResult
import com.uc.application.novel.model.domain.ShelfItem
import bookshelf.stat.BookShelfStatHelper

class BookShelfCoverView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QuarkBookCoverView(context, attrs, defStyleAttr) {

    private var shelfItem: ShelfItem? = null
    private var actionDispatcher: LifecycleDispatcher? = null

    /**
     * Used where the cover is created in code with a fixed width, which is passed straight to
     * setFixedWidth.
     */
    constructor(context: Context?, fixedWidth: Int) : this(context, null, 0) {
        setFixedWidth(fixedWidth)
    }

    init {
        // A tap goes on only when isFastClickView returns true, an item is set and a dispatcher is
        // present; otherwise it is ignored. An item with a book source sends "changeSource". An
        // item without one sends "searchBook" only if its detectResult is DISCONNECTED. The stat
        // report at the end is sent in every case that gets this far, even when no event is
        // dispatched.
        flOperate.setOnClickListener { v: View ->
            if (ClickUtils.isFastClickView(v)){
                shelfItem?.takeIf {
                    actionDispatcher!=null
                }?.let {
                    if (it.hasBookSource()){
                        //换源
                        actionDispatcher?.dispatchEvent(NamedValue("changeSource",shelfItem))
                    }
                    else{
                        if (it.detectResult== DetectResult.DISCONNECTED){
                            //搜索兜底
                            actionDispatcher?.dispatchEvent(NamedValue("searchBook",shelfItem))
                        }
                    }
                    BookShelfStatHelper.reportWebBookOptionClick(shelfItem)
                }
            }
        }
    }

    fun syncSelectedState(){
        // A null item counts as not selected.
        setSelectModeIcon(shelfItem?.isSelected==true)
    }

    fun setActionDispatcher(actionDispatcher: LifecycleDispatcher?) {
        this.actionDispatcher = actionDispatcher
    }

    fun setData(item: ShelfItem?) {
        // The item is stored even when it is null, which clears the click target. A null item
        // skips setBookData, so the cover keeps showing the previous title, image and type.
        shelfItem = item
        if (item != null) {
            val title = item.getTitle()
            val coverUrl = item.getCoverUrl()
            var isAudioBook = item.isAudioBook()
            // hasNewEvent is the hasBookSource flag, the same condition the click handler uses to
            // choose "changeSource".
            val hasNewEvent = item.hasBookSource()
            val selected = item.isSelected()
            // The checks run in this order and the first match wins, e.g. an item that is both a
            // web novel and a local book gets WEB_NOVEL. Anything unmatched falls back to NORVEZA.
            val type = if (item.isWebNovel()) {
                QuarkBookCoverView.BookType.WEB_NOVEL
            } else if (item.isCloudDriveBook()) {
                QuarkBookCoverView.BookType.CLOUD_DRIVE
            } else if (item.isLocalBook()) {
                QuarkBookCoverView.BookType.LOCAL
            } else if (item.isHimalayaVoiceBook()) {
                QuarkBookCoverView.BookType.HIMALAYA
            } else if (item.isShortStory()) {
                QuarkBookCoverView.BookType.SHORT_STORY
            } else if (item.isPodcast()) {
                QuarkBookCoverView.BookType.PODCAST
            } else if (item.isComicVideo()) {
                // A comic video is always drawn in the audio-book style, whatever
                // item.isAudioBook() returned.
                isAudioBook = true
                QuarkBookCoverView.BookType.COMIC_VIDEO
            } else {
                QuarkBookCoverView.BookType.NORVEZA
            }
            setBookData(title, coverUrl, isAudioBook, type, hasNewEvent, selected)
        }
    }
}
