/*
 * Lays out one horizontal row: a fixed 24dp square icon, then a weighted column with a single-line
 * title and url that each end in an ellipsis when too long. setData stores the item and fills the
 * texts, and onThemeChanged reapplies the theme colors. Both end in updateIcon, which reads the
 * stored item, so before any setData the icon is blank. The init block calls onThemeChanged once,
 * so a new row has its colors before its first data.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import util.DimenUtil

/**
 * One row of a bookmark list: an icon, the title and, for a bookmark (not a folder), its url.
 */
class BookmarkItemView(context: Context) : LinearLayout(context) {
    val iconView: ImageView = ImageView(context)
    val titleView: TextView = TextView(context)
    val urlView: TextView = TextView(context)
    /**
     * Null until the first setData, which is the only place that changes it.
     */
    var item: BookmarkItem2? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dpToPx(16f)
        setPadding(padding, DimenUtil.dpToPx(12f), padding, DimenUtil.dpToPx(12f))
        val iconSize = DimenUtil.dpToPx(24f)
        addView(iconView, LayoutParams(iconSize, iconSize))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.setSingleLine(true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        urlView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        urlView.setSingleLine(true)
        urlView.ellipsize = TextUtils.TruncateAt.END
        texts.addView(titleView)
        texts.addView(urlView)
        // A zero width with weight 1 gives the texts the width left after the icon, so long text
        // is cut with an ellipsis instead of pushing the row wider.
        val textParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        textParams.leftMargin = DimenUtil.dpToPx(12f)
        addView(texts, textParams)
        onThemeChanged()
    }

    fun setData(bookmarkItem: BookmarkItem2) {
        item = bookmarkItem
        titleView.text = bookmarkItem.title
        if (bookmarkItem.isFolder) {
            urlView.visibility = View.GONE
        } else {
            urlView.visibility = View.VISIBLE
            // Making the url visible again matters because the adapter reuses rows, and a reused
            // row may have shown a folder with its url hidden.
            urlView.text = bookmarkItem.url
        }
        updateIcon()
    }

    fun onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        urlView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        updateIcon()
    }

    private fun updateIcon() {
        val current = item
        // A null item and a bookmark both take the blank branch.
        if (current != null && current.isFolder) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("bookmark_folder.png"))
            iconView.visibility = View.VISIBLE
        } else {
            // Bookmarks have no icon of their own here; the space is kept so titles line up.
            iconView.setImageDrawable(null)
            iconView.visibility = View.INVISIBLE
        }
    }
}
