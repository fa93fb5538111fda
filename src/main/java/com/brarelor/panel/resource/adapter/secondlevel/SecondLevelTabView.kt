/*
 * A FrameLayout tab for a second-level resource list that shows either a text title or a tinted
 * icon, depending on the bound tab's id. setData stores the wrapper, sets the title, then calls
 * setSelected, which restyles the title and decides which of the two children is visible. Views
 * and colors are created lazily per instance, while spacing values sit in the companion and are
 * shared by every instance. The inset and reset methods only rewrite margins on layout params that
 * init has already set.
 */
package com.brarelor.panel.resource.adapter.secondlevel

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import ui.UiTabWrapper
import util.DimenUtil

/**
 * 二级资源列表的Tabview
 */
class SecondLevelTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Null until setData runs, so isOrigin is false before any data is bound.
     */
    private var tabWrapper: UiTabWrapper? = null

    /**
     * Mirrors the selected argument of the latest setSelected call; only setSelected reads it.
     */
    private var selectedFlag = false

    private val titleView = lazy {
        createTitleTV(context)
    }

    private val originIcon = lazy {
        val imageView = createOriginIV(context)
        imageView
    }

    private val backColorValue = lazy {
        getBlackRes()
    }

    private val back50ColorValue = lazy {
        getBlack50Res()
    }

    /**
     * Lazy values here are resolved once per process and then reused by all tabs.
     */
    companion object {
        private val horizontalMarginValue = lazy {
            getCompactDimen()
        }

        private fun getSmallDimen(): Int {
            return DimenUtil.resolveValue(5)
        }

        private val topMarginValue = lazy {
            getMediumDimen()
        }

        private fun getMediumDimen(): Int {
            return DimenUtil.resolveValue(16)
        }

        private fun getCompactDimen(): Int {
            return DimenUtil.resolveValue(8)
        }

        private val bottomMarginValue = lazy {
            getSmallDimen()
        }

        private fun getBlackRes(): Int {
            return ColorResolver.resolveColor("ai_editor_black")
        }

        private fun createOriginIV(context: Context): ImageView {
            return ImageView(context)
        }

        private fun getBlack50Res(): Int {
            return ColorResolver.resolveColor("ai_editor_black50")
        }

        private fun createTitleTV(context: Context): TextView {
            return TextView(context)
        }

        private val titleOffsetValue = lazy {
            getTinyDimen()
        }

        private fun getTinyDimen(): Int {
            return DimenUtil.resolveValue(4)
        }

        private fun getLargeDimen(): Int {
            return DimenUtil.resolveValue(16)
        }

        private val iconSizeValue = lazy {
            getLargeDimen()
        }
    }

    private val backColor: Int
        get() = backColorValue.value

    private val back50Color: Int
        get() = back50ColorValue.value

    private val originIV: ImageView
        get() = originIcon.value

    private val titleTV: TextView
        get() = titleView.value

    private val isOrigin: Boolean
        get() {
            // A missing wrapper gives a null tabId, so the check falls through to false.
            val tabId = tabWrapper?.uiTab?.run {
                tabId
            }
            return tabId == "custom_tab_id_origin"
        }

    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * 标题左侧额外留出偏移位置
     */
    fun applyTitleLeftInset() {
        // The cast needs titleTV to already hold FrameLayout params, which init sets before any
        // caller can reach this. For example, if resolveValue(8) gave 16 and resolveValue(4) gave
        // 8, the left margin would become 24.
        val layoutParams = titleTV.layoutParams as LayoutParams
        layoutParams.leftMargin = horizontalMarginValue.value + titleOffsetValue.value
    }

    /**
     * 标题右侧额外留出偏移位置
     */
    fun applyTitleRightInset() {
        val layoutParams = titleTV.layoutParams as LayoutParams
        layoutParams.rightMargin = horizontalMarginValue.value + titleOffsetValue.value
    }

    /**
     * 复位标题左侧间距
     */
    fun resetTitleLeftMargin() {
        // Undoes applyTitleLeftInset by dropping the extra offset.
        val layoutParams = titleTV.layoutParams as LayoutParams
        layoutParams.leftMargin = horizontalMarginValue.value
    }

    /**
     * 复位标题右侧间距
     */
    fun resetTitleRightMargin() {
        val layoutParams = titleTV.layoutParams as LayoutParams
        layoutParams.rightMargin = horizontalMarginValue.value
    }

    fun setData(uiTabWrapper: UiTabWrapper) {
        this.tabWrapper = uiTabWrapper
        setTitle(uiTabWrapper.uiTab.name)
        // Runs after tabWrapper is stored so that setSelected's isOrigin check sees the new tab.
        setSelected(uiTabWrapper.isSelected)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // A selected tab gets the full color in bold, and an unselected tab gets the 50 color in
        // the normal face.
        selectedFlag = selected
        if (selectedFlag) {
            titleTV.setTextColor(backColor)
            titleTV.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            titleTV.setTextColor(back50Color)
            titleTV.setTypeface(Typeface.DEFAULT)
        }
        // The drawable is fetched again on every selection change.
        originIV.setImageDrawable(
            ResourceUtil.getDrawable(
                "brarelor_tool_panel_off_icon.png"
            )
        )
        // The tint is the same whether or not the tab is selected.
        originIV.setColorFilter(backColor, PorterDuff.Mode.SRC_IN)
        // Only one child is visible at a time: the icon for the origin tab and the title for every
        // other tab.
        if (isOrigin) {
            titleTV.visibility = View.GONE
            originIV.visibility = View.VISIBLE
        } else {
            titleTV.visibility = View.VISIBLE
            originIV.visibility = View.GONE
        }
    }

    /**
     * This block runs after the property initializers above, so the lazy holders already exist
     * when titleTV and originIV are first read here.
     */
    init {
        with(titleTV) {
            textSize = 12f
            layoutParams =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = horizontalMarginValue.value
                    topMargin = topMarginValue.value
                    rightMargin = horizontalMarginValue.value
                    bottomMargin = bottomMarginValue.value
                }
        }
        addView(titleTV)
        // The icon is a fixed square, unlike the wrap-content title, and it uses the same four
        // margins.
        originIV.layoutParams =
            LayoutParams(iconSizeValue.value, iconSizeValue.value).apply {
                leftMargin = horizontalMarginValue.value
                topMargin = topMarginValue.value
                rightMargin = horizontalMarginValue.value
                bottomMargin = bottomMarginValue.value
            }
        addView(originIV)

        // This call lays out the unselected style; with no wrapper yet, the title shows and the
        // icon is hidden.
        isSelected = false
    }

}
