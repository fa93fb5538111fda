/*
 * Builds the content of a popup menu as a vertical card with rounded corners. setItems rebuilds
 * the card from a list: each item becomes a row with an icon and a label, tinted for the current
 * theme, and a 1px separator goes between rows. Each row is measured up front, and then every
 * child is widened to match the widest row. Clicking a row first calls clickListener, then asks
 * popControl to dismiss the card. The popup only closes on click if popControl has been assigned
 * beforehand.
 */
package com.alrivik.chat.titlebar.dialog

import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.popup2.PopConfig
import app.ui.DimensionHelper
import app.ui.ViewAlphaHelper
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.dialog.DialogContent
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.titlebar.MenuItem2
import com.alrivik.ui.resource.ResourceUtil

class TitleBarMenuView(
    context: Context,
    val bizContext: ChatWindowContext,
    val clickListener: (MenuItem2) -> Unit
) : LinearLayout(context), DialogContent {

    /**
     * The outline provider with clipToOutline clips the rows' pressed backgrounds to the same 8dp
     * corners as the background drawable.
     */
    init {
        orientation = VERTICAL
        outlineProvider = RoundOutlineProvider()
        clipToOutline = true
        val radius = DimensionHelper.toIntPx(8F)
        background = ResourceUtil.roundRectBackground(
            radius,
            radius,
            radius,
            radius,
            bizContext.themeManager.colors.getColor("ai_chat_OnPage_Bg_White")
        )
    }

    fun setItems(items: List<MenuItem2>) {
        removeAllViews()
        items.forEach { menuItem ->
            val itemLayout = LinearLayout(context).apply {
                addView(ImageView(context).apply {
                    // The night icon is used only in the NIGHT theme and only when one is
                    // provided; otherwise the day icon is shown.
                    if (bizContext.themeManager.themeType == ThemeType.NIGHT && menuItem.nightIcon != null) {
                        setImageDrawable(
                            ResourceUtil.getDrawable(
                                menuItem.nightIcon
                            )
                        )
                    } else {
                        setImageDrawable(
                            ResourceUtil.getDrawable(
                                menuItem.icon
                            )
                        )
                    }
                    // Only items without a night variant are tinted, so one icon follows the
                    // theme's text colour, while items with a night variant keep their own colours
                    // in both themes.
                    if (menuItem.nightIcon == null) {
                        setColorFilter(
                            bizContext.themeManager.colors.getColor(
                                "ai_chat_Text_Black"
                            )
                        )
                    }
                }, LayoutParams(DimensionHelper.toIntPx(24F), DimensionHelper.toIntPx(24F)).apply {
                    leftMargin = DimensionHelper.toIntPx(16F)
                    gravity = Gravity.CENTER_VERTICAL
                })
                addView(
                    TextView(context).apply {
                        text = menuItem.text
                        textSize = DimensionHelper.adjustFloat(14F)
                    },
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = DimensionHelper.toIntPx(8F)
                        rightMargin = DimensionHelper.toIntPx(16F)
                        gravity = Gravity.CENTER_VERTICAL
                    }.apply {
                        // LayoutParams has no minimumWidth, so this resolves to the enclosing row
                        // layout and makes every row at least 150dp wide.
                        minimumWidth = DimensionHelper.toIntPx(150F)
                    }
                )
                // If popControl is still null, the listener runs but the popup stays open.
                setOnClickListener {
                    clickListener.invoke(menuItem)
                    popControl?.dismiss(this@TitleBarMenuView)
                }
                ViewAlphaHelper.setPressedBackground(
                    this,
                    bizContext.themeManager.colors.getColor(
                        "OnPage_Bg_Grey"
                    )
                )
            }.apply {
                this@TitleBarMenuView.addView(
                    this,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        DimensionHelper.toIntPx(54F)
                    )
                )
                // Index 1 is the label because the ImageView was added first; changing the order
                // of the addView calls would break this cast.
                val textView: TextView = getChildAt(1) as TextView
                textView.setTextColor(
                    bizContext.themeManager.colors.getColor(
                        "ai_chat_Text_Black"
                    )
                )
            }
            // indexOf returns the first match, so an earlier entry equal to the last item also
            // gets no separator after it.
            if (items.indexOf(menuItem) != items.size - 1) {
                addView(View(context).apply {
                    setBackgroundColor(
                        bizContext.themeManager.colors.getColor(
                            "ai_chat_Line"
                        )
                    )
                },
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimensionHelper.toIntPx(1F)
                    )
                )
            }
            // Measuring now, at most the screen width and 54dp high, gives each row a
            // measuredWidth before layout, which the width pass below relies on.
            itemLayout.measure(
                MeasureSpec.makeMeasureSpec(
                    ResourceUtil.screenWidth(),
                    MeasureSpec.AT_MOST
                ),
                MeasureSpec.makeMeasureSpec(DimensionHelper.toIntPx(54F), MeasureSpec.AT_MOST)
            )
        }
        // An empty list leaves no children, so setItems throws instead of showing an empty card.
        if (childCount == 0) {
            throw NoSuchElementException()
        }
        // Separators are never measured here, so they count as width 0 and do not raise the
        // maximum. For example, rows of 180 and 210 px give maxWidth 210.
        var maxWidth: Int = getChildAt(0).measuredWidth
        for (i in 1 until childCount) {
            val childAt: View = getChildAt(i)
            val measuredWidth: Int = childAt.measuredWidth
            if (maxWidth < measuredWidth) {
                maxWidth = measuredWidth
            }
        }

        // Give every row and separator the width of the widest row
        for (i in 0 until childCount) {
            val childAt: View = getChildAt(i)
            val layoutParams = childAt.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = maxWidth
            // Assigning layoutParams again makes the view request a new layout with the updated
            // width.
            childAt.layoutParams = layoutParams
        }
    }

    /**
     * State changes from the dialog host are ignored.
     */
    override fun setStateListener(listener: DialogContent.StateListener) {
    }

    override var popControl: DialogContent.PopControl? = null

    override val config: PopConfig
        get() = PopConfig(true)

    override val view: View
        get() = this

    override fun onShow(view: View?, show: Boolean) {
    }

    override fun onDismiss() {
    }

    /**
     * Rounds the outline to the view's current size with an 8dp radius; a null view yields an
     * empty rectangle.
     */
    class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            outline?.setRoundRect(
                0,
                0,
                view?.width ?: 0,
                view?.height ?: 0,
                DimensionHelper.toIntPx(8F).toFloat()
            )
        }
    }
}
