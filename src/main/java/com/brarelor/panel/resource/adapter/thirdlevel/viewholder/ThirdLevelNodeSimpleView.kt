/*
 * A fixed-size card view for a third-level node: a rounded icon box, a title below it and a small
 * dot, all bottom-aligned in one inner container. setData stores the wrapper, loads the cover URL
 * with Glide, then applies selection styling and finally re-decides the dot, so the showUseTag
 * predicate, when set, has the last word over the dot. Selection swaps the icon box between a
 * white shape with a thin stroke and a gray rounded drawable. The margin methods edit the inner
 * container's layout params, which exist only because init adds it.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brarelor.utils.DrawableUtils2
import com.bumptech.glide.Glide
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import density.DensityUtil
import ui.NodeUiWrapper
import util.DimenUtil

/**
 * 三级节点的单卡片视图
 */
class ThirdLevelNodeSimpleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 素材UI数据对象 */
    private var nodeData: NodeUiWrapper? = null

    /** 是否显示使用标记 */
    var showUseTag: ((data: NodeUiWrapper) -> Boolean)? = null

    /**
     * Children are stacked by bottom margin inside the 88dp-high container: dot 4dp from the
     * bottom, title 11dp, icon box 28dp. Changing one margin can make them overlap.
     */
    private val container by lazy {
        FrameLayout(context).apply {
            addView(
                iconContainer,
                FrameLayout.LayoutParams(
                    iconContainerSize,
                    iconContainerSize,
                ).apply {
                    bottomMargin = iconBottomMargin
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                })
            addView(
                titleTV,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = titleBottomMargin
                })
            addView(
                dotView,
                FrameLayout.LayoutParams(
                    dotSize,
                    dotSize,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = dotBottomMargin
                })
        }
    }

    /**
     * The 48dp box is what gets the selection background; the 24dp icon is centered inside it.
     */
    private val iconContainer by lazy {
        FrameLayout(context).apply {
            addView(
                iconIV,
                FrameLayout.LayoutParams(
                    iconSize,
                    iconSize
                ).apply {
                    gravity = Gravity.CENTER
                })
        }
    }

    private val iconIV: ImageView by lazy {
        ImageView(context)
    }

    private val titleTV: TextView by lazy {
        TextView(context).apply {
            // TextView's default unit is sp, so this is 10sp.
            setTextSize(10f)
            gravity = Gravity.CENTER
        }
    }

    private val dotView: View by lazy {
        View(context)
    }

    private val blackColor by lazy {
        // Each color is resolved by name once per view, on first use in setSelected.
        ColorResolver.getColor("ai_editor_black")
    }

    private val whiteColor by lazy {
        ColorResolver.getColor("ai_editor_white")
    }

    private val grayColor by lazy {
        ColorResolver.getColor("ai_editor_gray")
    }

    private val black10Color by lazy {
        ColorResolver.getColor("ai_editor_black10")
    }

    /**
     * Mirrors the value passed to setSelected so the styling branch reads one field.
     */
    private var selectState: Boolean = false

    /**
     * Example: if containerMargin is 30px, minWidth 204px and 80dp is 240px, a 1080px-wide screen
     * gives (1080 - 30) / 5.5 ≈ 190.9, which is raised to 204.
     */
    init {
        // 宽度按屏幕可用宽度的 1/5.5 计算，并限制在最小宽度与 80dp 之间
        val width = (Resources.getSystem().displayMetrics.widthPixels - containerMargin)
            .toFloat()
            .div(5.5f)
            .coerceIn(
                minWidth.toFloat(),
                DimenUtil.dpToPx(80).toFloat()
            )
            .toInt()
        val boxParams = FrameLayout.LayoutParams(
            width,
            containerHeight
        )
        addView(container, boxParams)
        // Applies the unselected styling at construction. showUseTag is still null here, so the
        // dot is hidden.
        setSelected(false)
    }

    /** 显示绑定数据 */
    fun setData(nodeUIWrapper: NodeUiWrapper) {
        // Kept so refreshUseTag can run the predicate against the current item.
        nodeData = nodeUIWrapper
        val nodeWrapper = nodeUIWrapper.nodeWrapper
        setTitle(nodeWrapper.title)
        setIcon(nodeWrapper.coverUrl)
        // Runs before refreshUseTag, so any dot visibility set by selection is then overwritten.
        setSelected(nodeUIWrapper.isSelected)
        refreshUseTag()
    }

    /**
     * The dot is shown only when data is bound, a predicate is set and it returns true. Every
     * other case, including a null predicate, falls through to GONE. Setting showUseTag after
     * setData has no effect until the next setData.
     */
    private fun refreshUseTag() {
        nodeData?.let {
            showUseTag?.let { show ->
                if (show.invoke(it)) {
                    dotView.visibility = View.VISIBLE
                    return
                }
            }
        }
        dotView.visibility = View.GONE
    }

    private fun setIcon(icon: String?) {
        if (icon.isNullOrBlank()) {
            // Cancels any pending load for this ImageView, so a reused card does not later show
            // the previous item's image.
            Glide.with(context).clear(iconIV)
            iconIV.setImageBitmap(null)
        } else {
            Glide.with(context)
                .load(icon)
                .into(iconIV)
        }
    }

    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectState = selected
        // Selection drives the dot only when no predicate is set.
        if (showUseTag == null) {
            if (selected) {
                dotView.visibility = View.VISIBLE
            } else {
                dotView.visibility = View.GONE
            }
        }
        container.apply {
            setBackgroundColor(whiteColor)
            if (selectState) {
                // A new drawable is built on each call, so state changes never share a mutable
                // background.
                val shapeDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = iconCornerRadius.toFloat()
                    setColor(whiteColor)
                    setStroke(strokeWidth, black10Color)
                }
                iconContainer.apply {
                    background = shapeDrawable
                    // Gives the selected box an outline matching its corner radius. The unselected
                    // branch clears it.
                    outlineProvider = DrawableUtils2.OutlineProviderFactory.create(iconCornerRadius, 0.5f, 0, 0)
                }
            } else {
                val cornerDrawable = ResourceUtil.createCornerDrawable(
                    iconCornerRadius,
                    iconCornerRadius,
                    iconCornerRadius,
                    iconCornerRadius,
                    grayColor
                )
                iconContainer.apply {
                    background = cornerDrawable
                    outlineProvider = null
                }
            }
        }
        // SRC_IN paints the icon's opaque pixels black and keeps its alpha, so every cover renders
        // as a black silhouette in both states.
        iconIV.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN)
        titleTV.setTextColor(blackColor)
        dotView.setBackgroundColor(blackColor)
    }

    /** 卡片容器左侧留出边距 */
    fun addLeftMargin() {
        (container.layoutParams as FrameLayout.LayoutParams).leftMargin = containerMargin
    }

    /** 去掉卡片容器左侧边距 */
    fun removeLeftMargin() {
        (container.layoutParams as FrameLayout.LayoutParams).leftMargin = 0
    }

    /** 卡片容器右侧留出边距 */
    fun addRightMargin() {
        (container.layoutParams as FrameLayout.LayoutParams).rightMargin = containerMargin
    }

    /** 去掉卡片容器右侧边距 */
    fun removeRightMargin() {
        (container.layoutParams as FrameLayout.LayoutParams).rightMargin = 0
    }

    /**
     * Pixel sizes are computed lazily on first access and shared by all instances.
     */
    companion object {
        /** 卡片容器距离左右的边距 */
        private val containerMargin by lazy { DimenUtil.dpToPx(10) }

        /** 最小宽度 */
        private val minWidth by lazy { DimenUtil.dpToPx(68) }

        /** 容器高度 */
        private val containerHeight by lazy { DimenUtil.dpToPx(88) }

        /** 图标容器大小 */
        private val iconContainerSize by lazy { DimenUtil.dpToPx(48) }

        /** 图标容器距离底部 */
        private val iconBottomMargin by lazy { DimenUtil.dpToPx(28) }

        /** 圆角 */
        private val iconCornerRadius by lazy { DimenUtil.dpToPx(24) }

        /** 描边 */
        private val strokeWidth by lazy { DensityUtil.dpToPx(2.0f) }

        /** 图标尺寸 */
        private val iconSize by lazy { DimenUtil.dpToPx(24) }

        /** 使用状态标志尺寸 */
        private val dotSize by lazy { DimenUtil.dpToPx(3) }

        /** 使用状态标志距离底部 */
        private val dotBottomMargin by lazy { DimenUtil.dpToPx(4) }

        /** 标题内容距离底部 */
        private val titleBottomMargin by lazy { DimenUtil.dpToPx(11) }
    }
}
