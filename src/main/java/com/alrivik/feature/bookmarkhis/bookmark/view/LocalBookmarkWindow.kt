/*
 * Shows the device's local bookmarks in a titled window, where an empty-state animation and the
 * bookmark list share the content area above a fixed merge button. setBookmarkData replaces the
 * data and addBookmarks appends it for paging. Item clicks, back keys and exit actions go to the
 * BookmarkWindowListener set by setOnClickOpenItem. The window registers itself as its own
 * WindowCallbacks and as the adapter's item creator. Themed colors are all applied in
 * onThemeChanged, which the constructor calls last.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.emptyview.LottieEmptyView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BaseTitleBarView
import com.alrivik.ui.widget.TextView
import com.alrivik.ui.widget.TitleBar
import bookmarklistener.BookmarkWindowListener
import util.DimenUtil
import app.camera.contract.PageInfo
import app.camera.contract.StrUtil
import com.ui.edittext.ContextMenuItem

class LocalBookmarkWindow(
    context: Context,
    val windowManager: WindowManager2
) : BaseTitleBarView(
    context
), BookmarkListAdapter.BookItemCreator, WindowCallbacks, PageInfo {
    private val adapter = BookmarkListAdapter(context, true, true)
    /**
     * Internal so that BookmarkListScrollListener can read it; while it is null, clicks,
     * load-more, back keys and the left menu do nothing.
     */
    internal var openItemListener: BookmarkWindowListener? = null
    private var emptyView: LottieEmptyView? = null
    private var mergeButton: TextView? = null
    private var bookmarkListView: BookmarkListView? = null

    companion object {
        const val DEFAULT_INT = 0
    }

    init {
        windowNickName = "LocalBookmarkWindow"
        setWindowCallBacks(this)
        // Swipe-to-close is off, so the user leaves through the back key or the left title-bar
        // menu.
        setEnableSwipeGesture(false)

        titleBar.setTitle("本地书签")

        emptyView = LottieEmptyView(getContext())
        // Height 0 with weight 1 makes the empty view and the list split the space the button
        // leaves. Only one of them is visible at a time, so the visible one fills that space.
        var layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )
        layoutParams.weight = 1f
        val defaultWidth = ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_width).toInt()
        val defaultHeight = ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_height).toInt()
        emptyView?.setLottieRes(
            "lottie/empty_list_page/data_bookmark.json",
            "lottie/empty_list_page/day/images",
            "lottie/empty_list_page/data_bookmark.json",
            "lottie/empty_list_page/day/images",
            defaultWidth,
            defaultHeight
        )
        emptyView?.setText(ResourceUtil.getString(R.string.empty_error_anim_page_bookmark_empty_not_login))
        // Hidden at first, so the list shows until setBookmarkData decides otherwise.
        emptyView?.visibility = View.GONE
        contentLayout.addView(emptyView, layoutParams)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        layoutParams.weight = 1f
        bookmarkListView = BookmarkListView(context)
        // The scroll listener calls back into openItemListener to load further pages.
        bookmarkListView?.setListViewScrollListener(BookmarkListScrollListener(this))
        bookmarkListView?.setAdapter(adapter)
        contentLayout.addView(bookmarkListView, layoutParams)

        mergeButton = TextView(context)
        // The button has a fixed 50dp height with 30dp side and bottom margins, so it stays at the
        // bottom below the weighted views.
        layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f))
        val marging = DimenUtil.dpToPx(30f)
        layoutParams.leftMargin = marging
        layoutParams.rightMargin = marging
        layoutParams.bottomMargin = marging
        mergeButton?.text = "合并书签"
        mergeButton?.paint?.isFakeBoldText = true
        mergeButton?.gravity = Gravity.CENTER
        contentLayout.addView(mergeButton, layoutParams)
        mergeButton?.setOnClickListener(MergeButtonClickListener(this))

        // Lets the adapter report row clicks and other item events back to this window.
        adapter.setCallback(this)

        // Runs after every view exists, so colors and drawables match the current theme from the
        // start.
        onThemeChanged()
    }

    override fun getSpm(): String {
        return StrUtil.stringOf("9456956")
    }

    override fun getPageName(): String {
        return "Page_set_bookmark"
    }

    override fun onLeftMenuClick(titleBar: TitleBar?, leftMenuItemView: View?, menuItem: TitleBar.LeftMenuItem?) {
        // Exits through the listener with immediately set to true, not through this window's own
        // onWindowExitEvent.
        openItemListener?.onWindowExitEvent(true)
    }

    override fun onRightMenuClick(
        titleBar: TitleBar?,
        rightMenuItemView: View?,
        rightMenuItem: TitleBar.RightMenuItem?
    ) {
    }

    override fun onItemCheckChanged(bookMarkItem: BookmarkItem2, isChecked: Boolean) {}

    /**
     * A folder click also retitles the window with the folder's display title before the listener
     * opens it.
     */
    override fun onBookmarkClick(bookMarkItem: BookmarkItem2?) {
        if (openItemListener == null || bookMarkItem == null) {
            return
        }
        if (bookMarkItem.isFolder) {
            titleBar.setTitle(BookmarkUtil.getDisplayTitle(bookMarkItem.title))
        }
        openItemListener?.onClickOpenItem(bookMarkItem)
    }

    override fun onItemLongClick(view: BookmarkItemView, bookmarkItem: BookmarkItem2) {}

    override fun onItemSelected(bookmarkItem: BookmarkItem2, selected: Boolean) {}

    /**
     * Appends without changing visibility; a null or empty page is ignored and the current list
     * stays as it is.
     */
    fun addBookmarks(bookmarkItems: List<BookmarkItem2>?) {
        if (!bookmarkItems.isNullOrEmpty()) {
            adapter.appendBookmarks(bookmarkItems)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onGetViewBehind(windowAnimation: View): View {
        // Ignores the passed view and returns whatever sits behind the manager's current window.
        return windowManager.getWindowBehind(windowManager.currentWindow())
    }

    override fun onItemSwap(from: Int, bookmarkItem: BookmarkItem2, to: Int) {}

    override fun onThemeChanged() {
        super.onThemeChanged()
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        titleBar.setBackIcon(ResourceUtil.getDrawable("back.svg"))
        mergeButton?.setTextColor(ResourceUtil.getColor("White_Constant100"))
        // Rebuilt on each theme change as a rounded rectangle with 12dp corners in the theme's
        // blue color.
        mergeButton?.setBackground(
            ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                ResourceUtil.getColor("Quark_Blue")
            )
        )
        // Forces the rows to redraw with the new theme.
        adapter.notifyDataSetChanged()
        titleBar.onThemeChanged()
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        windowManager.exitCurrent(immediately)
    }

    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        // When no listener is set, keys are not consumed.
        return openItemListener?.onWindowKeyEvent(target, keyCode, event) ?: false
    }

    /**
     * State changes are ignored here, so nothing follows the window's visibility.
     */
    override fun onWindowStateChange(target: AbsWindow?, windowState: Byte) {}

    override fun popBackgroundWindow(target: AbsWindow) {}

    /**
     * Replaces the list contents. A null or empty list hides the list and shows the empty view
     * instead, without clearing the adapter.
     */
    fun setBookmarkData(bookmarkItems: List<BookmarkItem2>?) {
        if (!bookmarkItems.isNullOrEmpty()) {
            emptyView?.visibility = View.GONE
            bookmarkListView?.visibility = View.VISIBLE
            adapter.replaceBookmarks(bookmarkItems)
            adapter.notifyDataSetChanged()
        } else {
            bookmarkListView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        }
    }

    fun setOnClickOpenItem(clickOpenItem: BookmarkWindowListener) {
        openItemListener = clickOpenItem
    }

    /**
     * Folder id 0 shows the root title at once. Any other id looks the folder up asynchronously
     * and applies its title when the callback runs.
     */
    fun setTitle(folderId: Long) {
        if (folderId == 0L) {
            titleBar.setTitle("本地书签")
            return
        }
        // If no folder is found, the title stays unchanged.
        BookmarkRepository.getInstance().getByIdAsync(folderId) { bookmarkDir ->
            if (bookmarkDir != null) {
                titleBar.setTitle(bookmarkDir.title)
            }
        }
    }

    // The window (BaseTitleBarView) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<BaseTitleBarView>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<BaseTitleBarView>.onContextMenuShow()

    override fun onContextMenuHide() = super<BaseTitleBarView>.onContextMenuHide()
}
