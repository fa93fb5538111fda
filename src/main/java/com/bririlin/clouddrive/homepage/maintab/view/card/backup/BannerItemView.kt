/*
 * Lays out one carousel row: a 28dp device icon, a bold one-line title followed directly by a
 * status text, and a description on the right. The title and status sit in a wrap-content inner
 * row inside a left container with weight 1, so the description keeps its natural width at the
 * right edge. bind fills every field and then calls refreshTextColors, which is also called on its
 * own on theme changes.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * 单个轮播项
 */
class BannerItemView(context: Context) : LinearLayout(context) {

    private val iconView: BackupDeviceSmallIconView = BackupDeviceSmallIconView(context).apply {
        layoutParams = LayoutParams(
            DimenUtils.dpToPx(28f),
            DimenUtils.dpToPx(28f)
        )
    }
    private val titleView: TextView = TextView(context).apply {
        // Left padding, rather than a margin, makes the 8dp gap after the icon.
        setPadding(DimenUtils.dpToPx(8f), 0, 0, 0)
        layoutParams =
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
        typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT_BOLD, 500, false) else Typeface.DEFAULT_BOLD
        maxLines = 1
        // Long device names are cut with an ellipsis so the row stays one line.
        ellipsize = TextUtils.TruncateAt.END
    }

    private val statusView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
        typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT_BOLD, 500, false) else Typeface.DEFAULT_BOLD
    }

    private val descView: TextView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtils.dpToPx(5f)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
        typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, 400, false) else Typeface.DEFAULT
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // When the view is created by BannerAdapter, these params are replaced with match-parent
        // FrameLayout params.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // 左侧容器（图标 + 文本）
        val leftContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            // 图标

            addView(iconView)

            // 文本容器（标题 + 成功）
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(titleView)
                addView(statusView)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Weight 1 lets the left part take the width the description does not use.
        addView(leftContainer, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // 右侧描述
        addView(descView)
    }

    /**
     * 绑定数据
     * @param title 设备名
     * @param statusText 状态文案
     * @param iconUrl 图标地址
     * @param desc 描述文本
     */
    fun bind(title: String, statusText: String, iconUrl: String, iconResId: Int, desc: String) {
        (titleView.layoutParams as? LayoutParams)?.let {
            // Width 0 with weight 1 is restored on every bind.
            it.width = 0
            it.height = LayoutParams.WRAP_CONTENT
            it.weight = 1f
            titleView.setLayoutParams(it)
        }
        titleView.setText(title)

        statusView.setText(statusText)
        descView.setText(desc)

        // Both an icon resource and a URL are passed; BackupSubCardView passes an empty URL when
        // the device has no home icon URL.
        iconView.setIconData(iconResId, iconUrl)

        refreshTextColors()
    }

    /** 刷新标题、状态与描述文本的主题颜色。 */
    fun refreshTextColors() {
        // Colors are looked up by key on each call, so the current theme is used.
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        statusView.setTextColor(ResourceUtil.getColor("Text_Black"))
        descView.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        // The icon background is reset here too, so a theme refresh also updates it.
        iconView.showDefaultBackground()
    }
}
