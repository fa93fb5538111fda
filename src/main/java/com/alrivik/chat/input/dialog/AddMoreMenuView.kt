/*
 * Builds a vertical popup menu with rounded corners and one row per item, each with a tinted icon
 * and a title, separated by thin dividers. It serves as dialog content: the popup host assigns
 * popControl, a row click first calls clickListener and then dismisses through popControl, and
 * onDismiss forwards to the replaceable onDismissed callback. Colours come from the theme manager
 * by resource key. setItems can be called again to rebuild the rows.
 */
package com.alrivik.chat.input.dialog

import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.popup2.PopConfig
import app.ui.DimensionHelper
import app.ui.ViewAlphaHelper
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.dialog.DialogContent
import com.alrivik.ui.resource.ResourceUtil
import addmore.AddMoreItem

class AddMoreMenuView(
    context: Context,
    val bizContext: ChatWindowContext,
    val clickListener: (AddMoreItem) -> Unit,
) : LinearLayout(context), DialogContent {
    /**
     * Assigned by the popup host; while it is null, clicks still reach clickListener but the menu
     * stays open.
     */
    override var popControl: DialogContent.PopControl? = null
    /**
     * Defaults to a no-op; callers replace it to learn when the menu has closed.
     */
    var onDismissed: (AddMoreMenuView) -> Unit = ::defaultOnDismissed

    init {
        orientation = VERTICAL
        outlineProvider = RoundOutlineProvider()
        // Clipping to the round outline keeps the rows' pressed backgrounds inside the same 8-unit
        // corners as the background drawable.
        clipToOutline = true
        val radius = DimensionHelper.toIntPx(8f)
        background = ResourceUtil.createRoundRectDrawable(
            radius,
            radius,
            radius,
            radius,
            bizContext.themeManager.resources.getColor("ai_chat_OnPage_Bg_White")
        )
    }

    private fun defaultOnDismissed(view: AddMoreMenuView) {
    }

    private fun onItemClick(item: AddMoreItem, view: View) {
        // The listener runs before the dismiss, so it sees the menu still attached.
        clickListener(item)
        popControl?.dismiss(this)
    }

    override fun onShow(anchorView: View?, animated: Boolean) {
    }

    override fun getConfig(): PopConfig {
        return PopConfig(true)
    }

    override fun getView(): View {
        return this
    }

    override fun onDismiss() {
        onDismissed(this)
    }

    override fun setStateListener(listener: DialogContent.StateListener) {
    }

    fun setItems(items: List<AddMoreItem>) {
        // Removing the old rows makes a repeat call replace the menu rather than append to it.
        removeAllViews()
        items.forEach {
            val itemLayout = LinearLayout(context)
            // Rows are 54 units tall and wrap their content in width, with a 128-unit minimum set
            // further down.
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimensionHelper.toIntPx(54f))
            val iconView = ImageView(context).apply {
                setColorFilter(bizContext.themeManager.resources.getColor("ai_chat_Icon_Black"))
                setImageDrawable(ResourceUtil.getDrawable(it.iconName))
            }
            itemLayout.addView(
                iconView,
                LayoutParams(DimensionHelper.toIntPx(24f), DimensionHelper.toIntPx(24f)).apply {
                    leftMargin = DimensionHelper.toIntPx(16f)
                    gravity = Gravity.CENTER_VERTICAL
                }
            )
            val textView = TextView(context).apply {
                text = it.title
                textSize = DimensionHelper.adjustFloat(14f)
                setTextColor(bizContext.themeManager.resources.getColor("ai_chat_Text_Black"))
            }
            itemLayout.setMinimumWidth(DimensionHelper.toIntPx(128f))
            itemLayout.addView(
                textView,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = DimensionHelper.toIntPx(8f)
                    rightMargin = DimensionHelper.toIntPx(16f)
                    gravity = Gravity.CENTER_VERTICAL
                }
            )
            // Each listener captures its own item, so every row reports the item it was built
            // from.
            itemLayout.setOnClickListener { view -> onItemClick(it, view) }
            ViewAlphaHelper.setPressedBackground(
                itemLayout,
                bizContext.themeManager.resources.getColor("OnPage_Bg_Grey")
            )
            addView(itemLayout, layoutParams)
            // Divider between items, none after the last one.
            if (items.indexOf(it) != items.size - 1) {
                val divider = View(context)
                val dividerLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(1f))
                divider.setBackgroundColor(bizContext.themeManager.resources.getColor("ai_chat_Line"))
                addView(divider, dividerLayoutParams)
            }
        }
    }

    class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // The outline covers the view's full bounds, and a null view gives a 0 by 0 rectangle.
            outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, DimensionHelper.toPx(8f))
        }
    }
}
