/*
 * Keeps its rows in an internal list that appendBookmarks extends and replaceBookmarks resets.
 * Neither method calls notifyDataSetChanged, so a shown list keeps its old rows until that is
 * called. getView reuses BookmarkItemView rows, refills them and attaches listeners that capture
 * the bound item. Of the BookItemCreator methods, only onBookmarkClick and onItemLongClick are
 * called here.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2

/**
 * Rows of a bookmark list. Clicks (when clickable) and long clicks (when longClickable) go to the
 * BookItemCreator set with setCallback.
 */
class BookmarkListAdapter(
    private val context: Context,
    private val clickable: Boolean,
    private val longClickable: Boolean
) : BaseAdapter() {

    /** What the list's owner does with its rows. */
    interface BookItemCreator {
        fun onItemCheckChanged(bookMarkItem: BookmarkItem2, isChecked: Boolean)

        fun onBookmarkClick(bookMarkItem: BookmarkItem2?)

        fun onItemLongClick(view: BookmarkItemView, bookmarkItem: BookmarkItem2)

        fun onItemSelected(bookmarkItem: BookmarkItem2, selected: Boolean)

        fun onItemSwap(from: Int, bookmarkItem: BookmarkItem2, to: Int)
    }

    /**
     * Items are copied in with addAll, so the caller's list itself is not kept.
     */
    private val bookmarks = ArrayList<BookmarkItem2>()
    private var callback: BookItemCreator? = null

    fun setCallback(callback: BookItemCreator?) {
        this.callback = callback
    }

    fun appendBookmarks(items: List<BookmarkItem2>) {
        bookmarks.addAll(items)
    }

    fun replaceBookmarks(items: List<BookmarkItem2>) {
        bookmarks.clear()
        bookmarks.addAll(items)
    }

    override fun getCount(): Int = bookmarks.size

    override fun getItem(position: Int): BookmarkItem2 = bookmarks[position]

    /**
     * The bookmark's own id serves as the row id.
     */
    override fun getItemId(position: Int): Long = bookmarks[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only when it is a BookmarkItemView; anything else gets a new
        // row.
        val itemView = convertView as? BookmarkItemView ?: BookmarkItemView(context)
        val item = bookmarks[position]
        itemView.setData(item)
        // Reapplied on every bind, so a recycled row picks up a theme change that happened since
        // it was last shown.
        itemView.onThemeChanged()
        // Each bind replaces the listener, so a reused row reports its current item, not the one
        // it first showed.
        if (clickable) {
            itemView.setOnClickListener { callback?.onBookmarkClick(item) }
        }
        if (longClickable) {
            itemView.setOnLongClickListener {
                callback?.onItemLongClick(itemView, item)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
        return itemView
    }
}
