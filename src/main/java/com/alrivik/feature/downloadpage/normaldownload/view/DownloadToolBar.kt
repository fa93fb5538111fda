package com.alrivik.feature.downloadpage.normaldownload.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil

/**
 * The bar of the download page's edit mode, over the bottom bar: clear records, send to PC, more
 * and delete, side by side. It starts hidden; the page shows it on entering edit mode and hides
 * it on leaving. The page sets the button texts (delete keeps its own, with the selected count
 * added by ToolBarRefreshTask) and enables the buttons from the selection.
 */
class DownloadToolBar(context: Context) : LinearLayout(context) {

    enum class ClickType {
        CLEAR_RECORDS,
        SEND_TO_PC,
        MORE,
        DELETE
    }

    interface ClickListener {
        fun onToolBarClick(view: View?, code: ClickType)
    }

    private var clickListener: ClickListener? = null
    private val buttons = LinkedHashMap<ClickType, TextView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Taps on the bar between the buttons must not reach the list below it.
        isClickable = true
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        for (type in ClickType.values()) {
            val button = TextView(context)
            button.gravity = Gravity.CENTER
            button.textSize = 14f
            button.setOnClickListener { view -> clickListener?.onToolBarClick(view, type) }
            buttons[type] = button
            addView(button, LayoutParams(0, DimenUtil.dpToPx(48f), 1f))
        }
        getButton(ClickType.DELETE).text = ResourceUtil.getString(R.string.download_delete)
        for (type in ClickType.values()) {
            setButtonEnabled(type, false)
        }
        visibility = View.GONE
    }

    fun setOnClick(listener: ClickListener?) {
        clickListener = listener
    }

    fun getButton(type: ClickType): TextView = buttons[type]!!

    /** A disabled button takes no clicks and is drawn in the comment grey. */
    fun setButtonEnabled(type: ClickType, enabled: Boolean) {
        val button = getButton(type)
        button.isEnabled = enabled
        button.setTextColor(ResourceUtil.getColor(if (enabled) "default_maintext_gray" else "default_commentstext_gray"))
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
