/*
 * Renders one search-history entry: setup stores the item, sets its text and styles the container,
 * text and delete button, leaving that button hidden. onActiveChanged then shows or hides the
 * button, and setOnDelListener passes the stored item to the caller and records the click. Child
 * views of the inflated layout are looked up lazily on first access.
 */
package com.talvovex.search.history

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.talvovex.search.SearchStatTracker
import com.bririlin.browser.R
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.ui.widget.rounded.RoundedFrameLayout

import cms.CmsConfig
import model.SearchHistoryItem

/**
 * 搜索历史item ui类
 */
class AsSearchHistoryItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbsSearchHistoryItem(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as parent attaches the layout to this widget, so rootView is the widget
     * itself and the find helpers search its children.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.ai_studio_ugc_search_history_item_layout,
        this)

    /**
     * Each child view is resolved once on first use; rootView is initialized above these, so the
     * lookups always run after inflation.
     */
    private val containerFl: Lazy<FrameLayout> = lazy { findContainerView() }
    private val containerView: FrameLayout by containerFl
    private val textTv: Lazy<AppCompatTextView> = lazy { findTextView() }
    private val textView: AppCompatTextView by textTv

    private val delFl: Lazy<RoundedFrameLayout> = lazy { findDelContainer() }
    private val delView: RoundedFrameLayout by delFl

    private val delIconIv: Lazy<AppCompatImageView> = lazy { findDelIcon() }
    private val delIconView: AppCompatImageView by delIconIv

    /**
     * Null until setup or the data setter runs; a delete click passes nothing to the listener
     * while it is null.
     */
    private var currentData: SearchHistoryItem? = null

    /**
     * 获取当前数据
     */
    var data: SearchHistoryItem?
        get() {
            return currentData
        }
        set(data) {
            currentData = data
        }

    /**
     * 设置搜索历史数据并初始化view
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setup(data: SearchHistoryItem) {
        currentData = data

        textView.text = data.text
        containerView.background = MellaZoIconUtil.roundRectDrawable(
            DimenUtil.dpToPx(32),
            ColorResolver.resolve("OnPage_Bg_Grey1")
        )

        delIconView.setImageDrawable(
            MellaZoIconUtil.tint(
                context.getDrawable(R.drawable.as_search_history_del_icon),
                "Icon_Grey"
            )
        )

        delView.let {
            it.background = createDrawable(
                borderWidthPx = DimenUtil.dpToPxInt(0.5F),
                borderColor = ColorResolver.resolve("Line"),
                backgroundColor = Color.parseColor("#FFFFFF"),
                radiusPx = DimenUtil.dpToPxF(16f),
            )
        }

        // Hidden on every setup, so a reused widget starts without the delete button until
        // onActiveChanged(true).
        delView.visibility = View.GONE

        textView.let {
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            // The cap in ems is read from CmsConfig on each setup, passing 10 as the default.
            it.maxEms = cmsMaxHistory

            it.setTextColor(ColorResolver.resolve("Icon_Black"))
        }
    }

    /**
     * 历史文字的最大宽度（ems），取自 cms 配置
     */
    private val cmsMaxHistory: Int
        get() = CmsConfig.getInt("cms_search_history_max_text_size", 10)

    /**
     * 设置删除按钮的点击监听
     */
    fun setOnDelListener(listener: (data: SearchHistoryItem) -> Unit) {
        // Replaces any earlier click handler; the item is read at click time, so a later setup
        // changes what is reported, and the click is tracked even with no item.
        delView.setOnClickListener {
            currentData?.let {
                listener.invoke(it)
            }

            SearchStatTracker.onHistoryDeleteClick()
        }
    }

    /**
     * 决定是否展示删除按钮
     */
    override fun onActiveChanged(active: Boolean) {
        // Active shows the delete button, inactive removes it from layout with GONE.
        delView.visibility = if (active) View.VISIBLE else View.GONE
    }

    /**
     * Rectangle with one solid fill, a stroke of the given width and colour, and one radius for
     * all four corners.
     */
    private fun createDrawable(
        borderWidthPx: Int,
        borderColor: Int,
        backgroundColor: Int,
        radiusPx: Float,
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            // 背景色
            setColor(backgroundColor)

            // 边框粗细 + 颜色
            setStroke(borderWidthPx, borderColor)

            // 圆角
            cornerRadius = radiusPx
        }
    }

    private fun findContainerView(): FrameLayout {
        return rootView.findViewById(R.id.as_history_item_container)
    }

    private fun findTextView(): AppCompatTextView {
        return rootView.findViewById(R.id.as_history_item_text)
    }

    private fun findDelContainer(): RoundedFrameLayout {
        return rootView.findViewById(R.id.as_history_item_del_icon_container)
    }

    private fun findDelIcon(): AppCompatImageView {
        return rootView.findViewById(R.id.as_history_item_del_icon)
    }
}
