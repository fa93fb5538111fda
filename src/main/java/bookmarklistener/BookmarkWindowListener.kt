package bookmarklistener

import android.view.KeyEvent
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

/** What the local bookmark window hands to its owner: opening an item, leaving, and key events. */
interface BookmarkWindowListener {
    fun onClickOpenItem(item: BookmarkItem2)

    fun onWindowExitEvent(immediately: Boolean)

    /** The list was scrolled to its end: the next page of bookmarks is wanted. */
    fun onLoadMoreBookmark()

    /** True when the key event was consumed. */
    fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean
}
