/*
 * Builds a bubble tip shown over a web window's address toolbar: a hidden RelativeLayout container
 * pinned to the bottom with side margins, holding a rounded row with an optional icon and one
 * auto-sized line of text. During construction it asks MessageBus for the current top window. When
 * that window's address bar uses toolbar type 3 or 5, an arrow pointing at the toolbox button is
 * added under the row and its x offset is stored in arrowOffset. show and hide animate the
 * container through AnimationHelper, passing arrowOffset and the 42dp container height.
 */
package com.alrivik.feature.webwindow.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import app.animation.AnimationHelper
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import message.MessageBus
import util.DimenUtil

/**
 *  @desc: 工具箱 toolbox 气泡
 */
@SuppressLint("ViewConstructor")
class SmartBlockToolboxTip(
    context: Context,
    private val tip: String,
    private var iconName: String? = ""
) : FrameLayout(context) {
    private var container: RelativeLayout? = null

    // icon
    private var iconView: ImageView? = null

    // 文案
    private var tipTextView: AppCompatTextView? = null

    /**
     * 12dp; used as the row's padding, the text size, the autosize maximum and the arrow's width.
     */
    private var basePadding = 0
    /**
     * 47dp; the container's left, right and bottom margin, also subtracted when placing the arrow.
     */
    private var sideMargin = 0
    private var arrowOffset = 0
    /**
     * 6dp; the arrow's height, which is half its width, and the text's left padding when an icon
     * is shown.
     */
    private var arrowHeight = 0

    init {
        basePadding = DimenUtil.dpToPxI(12f)
        sideMargin = DimenUtil.dpToPxI(47f)
        val iconSize = DimenUtil.dpToPxI(24f)
        // The container is 42dp tall: the 36dp bubble row plus the 6dp arrow below it.
        val h = DimenUtil.dpToPxI(42f)
        arrowHeight = DimenUtil.dpToPxI(6f)
        container = RelativeLayout(context)
        container!!.id = View.generateViewId()
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            h
        )
        params.gravity = Gravity.BOTTOM
        params.rightMargin = sideMargin
        params.leftMargin = sideMargin
        params.bottomMargin = sideMargin
        container!!.visibility = GONE
        addView(container, params)

        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.id = View.generateViewId()
        content.gravity = Gravity.CENTER_VERTICAL
        var left = basePadding
        // The icon is added only for a non-null, non-empty name; because the icon already has a
        // 12dp left margin, the text then starts 6dp after it instead of 12dp.
        if (iconName != null && iconName!!.isNotEmpty()) {
            iconView = ImageView(context).apply {
                setImageDrawable(ResourceUtil.getDrawable(iconName))
            }
            val iconParams = RelativeLayout.LayoutParams(
                iconSize, iconSize
            )
            iconParams.leftMargin = basePadding
            content.addView(iconView, iconParams)
            left = arrowHeight
        } else {
            left = basePadding
        }
        tipTextView =
            AppCompatTextView(context).apply {
                setPadding(left, 0, basePadding, 0)
                text = tip
                maxLines = 1
                setTextColor(ResourceUtil.getColor("popups_view_title_ffffff"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, basePadding.toFloat())
                // Text starts at 12dp and shrinks in 1px steps down to 8dp so it stays on its
                // single line.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    DimenUtil.dpToPxI(8f),
                    basePadding,
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
            }
        val textParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        content.addView(tipTextView, textParams)
        val bgParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPxI(36f)
        )
        // The bubble row wraps its content, is 36dp tall and is pinned to the container's right
        // edge.
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        val cr = DimenUtil.dpToPxI(10f)
        val bgDrawable = ResourceUtil.getRoundRectDrawable(
            cr, cr, cr, cr,
            ResourceUtil.getColor("popups_view_bg_FF0D53FF")
        )

        content.background = bgDrawable

        container!!.addView(content, bgParams)
        // The arrow depends on the current top window, so it is added in this callback;
        // arrowOffset stays 0 until the callback reaches addArrow.
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW,
            0,
            0,
            ValueCallback<AbsWindow> { w ->
                attachToToolbar(
                    this,
                    content,
                    w
                )
            })
    }

    // 获取气泡提示文案
    fun getTip(): String {
        return tip
    }

    // 获取气泡 icon
    fun getIconName(): String? {
        return iconName
    }

    /**
     * Only stores the name; the icon view is built only in the constructor, so a name set later is
     * not shown.
     */
    fun setIconName(iconName: String?) {
        this.iconName = iconName
    }

    companion object {
        // 弹出 Tip
        @JvmStatic
        fun show(tip: SmartBlockToolboxTip) {
            // Made visible before the 0-to-1 animation starts.
            tip.container?.visibility = View.VISIBLE
            AnimationHelper.getInstance().startAnimation(
                tip.container,
                0,
                1,
                0,
                1,
                0,
                1,
                tip.arrowOffset,
                DimenUtil.dpToPxI(42f),
                null
            )
        }

        // 隐藏 Tip
        @JvmStatic
        fun hide(tip: SmartBlockToolboxTip, ac: Runnable?) {
            // Runs the reverse values of show; visibility is not changed here, and ac is handed to
            // the animation wrapped in AttachmentComponent.
            AnimationHelper.getInstance().startAnimation(
                tip.container,
                1,
                0,
                1,
                0,
                1,
                0,
                tip.arrowOffset,
                DimenUtil.dpToPxI(42f),
                AttachmentComponent(ac)
            )
        }

        // 将 Tip 附加到当前窗口工具栏上
        // 工具栏类型为 3 或 5 时，地址栏工具栏为 SmartToolboxToolbar
        @JvmStatic
        fun attachToToolbar(
            tip: SmartBlockToolboxTip,
            content: LinearLayout,
            w: AbsWindow?
        ) {
            // Only WebWindow and BaseSearchWebWindow are handled; any other or null window adds no
            // arrow. Both branches return when there is no address bar or its toolbar type is
            // neither 3 nor 5.
            if (w is WebWindow) {
                if (w.addressBar == null || w.addressBar!!.toolbarType != 3 && w.addressBar!!.toolbarType != 5) {
                    return
                }
                tip.addArrow(w.addressBar!!.addressToolbar as SmartToolboxToolbar?, content)
            } else if (w is BaseSearchWebWindow) {
                if (w.addressBar == null || w.addressBar!!.toolbarType != 3 && w.addressBar!!.toolbarType != 5) {
                    return
                }
                tip.addArrow(w.addressBar!!.addressToolbar as SmartToolboxToolbar?, content)
            }
        }
    }

    private fun addArrow(toolbar: SmartToolboxToolbar?, content: LinearLayout?) {
        if (toolbar == null || content == null) {
            return
        }
        // centerX uses toolboxBtn.left as a screen x, so the arrow lines up only when the button's
        // parent starts at the screen's left edge.
        val centerX = toolbar.toolboxBtn.left + toolbar.toolboxBtn.width / 2
        val screenWidth: Int = DeviceInfo3.instance.screenWidth
        val arrowWidth = screenWidth - centerX

        // 将side margin 预留进去
        val arrowMargin = sideMargin
        val arrowHeight = this.arrowHeight
        val arrowIV = ImageView(context)
        // At 1px per dp, a 360 screen and a button with left 250 and width 40 give centerX 270,
        // arrowWidth 90 and arrowOffset 270 - 47 = 223, which is the button center measured from
        // the container's left edge.
        val spaceW = centerX - arrowMargin
        arrowOffset = spaceW
        val arrowParams = RelativeLayout.LayoutParams(
            basePadding, arrowHeight
        )
        arrowParams.addRule(RelativeLayout.BELOW, content.id)
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // Same example: 90 - 47 - 6 = 37, and the container's right edge is at 313, so the 12px
        // arrow spans 264 to 276, centered on 270. Subtracting arrowHeight centers the arrow
        // because its width is twice its height.
        arrowParams.rightMargin = arrowWidth - arrowMargin - arrowHeight
        // Pulls the arrow up 1dp so it overlaps the bubble's bottom edge.
        arrowParams.topMargin = -DimenUtil.dpToPxI(1f)
        arrowIV.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"))
        arrowIV.setColorFilter(ResourceUtil.getColor("popups_view_bg_FF0D53FF"))
        container?.addView(arrowIV, arrowParams)
    }
}
