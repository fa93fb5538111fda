/*
 * Builds a fixed-size tile for one node: a white container holding a rounded icon box with an
 * image loaded through Glide, a title under it and a small dot at the bottom. The companion sizes
 * are resolved lazily once and shared by every instance, while the child views are created lazily
 * and attached in init. setData copies a NodeUiWrapper's title, cover URL and selection flag into
 * the views. Setting the selection goes through the overridden setSelected, which restyles the
 * icon box and shows or hides the dot.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.content.Context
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
import com.alrivik.ui.resource.ResourceHelper
import kotlin.jvm.JvmOverloads
import com.alrivik.ui.resource.ResourceUtil
import ui.NodeUiWrapper
import util.DimenUtil

class ThirdLevelNodeMosaicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    companion object {
        private val containerLeftMargin: Int by lazy {
            ResourceUtil.resolveValue(10)
        }
        private val containerWidth: Int by lazy {
            ResourceUtil.resolveValue(68)
        }
        private val containerHeight: Int by lazy {
            ResourceUtil.resolveValue(88)
        }
        private val iconContainerSize: Int by lazy {
            ResourceUtil.resolveValue(48)
        }
        private val iconBottomMargin: Int by lazy {
            ResourceUtil.resolveValue(28)
        }
        private val iconCornerRadius: Int by lazy {
            ResourceUtil.resolveValue(8)
        }
        private val strokeWidth: Int by lazy {
            // value is read but not used
            ResourceHelper.displayDensity
            // A lazy block yields its last expression, so the stroke width is 2dp converted to
            // pixels.
            DimenUtil.dpToPx(2f)
        }
        private val iconSize: Int by lazy {
            ResourceUtil.resolveValue(24)
        }
        private val dotSize: Int by lazy {
            ResourceUtil.resolveValue(3)
        }
        private val dotBottomMargin: Int by lazy {
            ResourceUtil.resolveValue(4)
        }
        private val titleBottomMargin: Int by lazy {
            ResourceUtil.resolveValue(11)
        }
    }

    private val container: FrameLayout by lazy {
        FrameLayout(context)
    }
    private val iconContainer: FrameLayout by lazy {
        FrameLayout(context)
    }
    private val iconIV: ImageView by lazy {
        ImageView(context)
    }
    private val titleTV: TextView by lazy {
        TextView(context)
    }
    private val dotView: View by lazy {
        View(context)
    }

    private val blackColor: Int by lazy {
        ColorResolver.resolve("ai_editor_black")
    }
    private val whiteColor: Int by lazy {
        ColorResolver.resolve("ai_editor_white")
    }
    private val grayColor: Int by lazy {
        ColorResolver.resolve("ai_editor_gray")
    }
    private val black10Color: Int by lazy {
        ColorResolver.resolve("ai_editor_black10")
    }

    private var selected: Boolean = false

    init {
        // The container gets an explicit size, so every tile measures the same regardless of title
        // length.
        addView(
            container, LayoutParams(
                containerWidth, containerHeight
            )
        )
        // Icon box, title and dot are all anchored bottom-center and stacked only by their bottom
        // margins (28, 11 and 4 resolved units), so changing one margin can make them overlap.
        container.addView(iconContainer, LayoutParams(
            iconContainerSize, iconContainerSize
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = iconBottomMargin
        })
        iconContainer.addView(iconIV, LayoutParams(
            iconSize, iconSize
        ).apply {
            gravity = Gravity.CENTER
        })

        titleTV.textSize = 10f
        titleTV.gravity = Gravity.CENTER
        container.addView(titleTV, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = titleBottomMargin
        })

        container.addView(dotView, LayoutParams(
            dotSize, dotSize
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dotBottomMargin
        })

        // This goes through the overridden setSelected, so a new tile starts in the unselected
        // style: dot gone and a gray icon box.
        isSelected = false
    }

    /**
     * A null or blank URL clears any Glide request and the bitmap, so a reused view does not keep
     * a previous cover.
     */
    private fun setIcon(iconUrl: String?) {
        if (!iconUrl.isNullOrBlank()) {
            // let returns the request builder, and into() is applied to that builder.
            context.let { context ->
                Glide.with(context).load(iconUrl)
            }.into(iconIV)
        } else {
            Glide.with(context).clear(iconIV)
            iconIV.setImageBitmap(null)
        }
    }

    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * Title and icon are set first; the selection flag comes last because it triggers the
     * restyling.
     */
    fun setData(nodeUIWrapper: NodeUiWrapper) {
        val nodeWrapper = nodeUIWrapper.nodeWrapper
        setTitle(nodeWrapper.title)
        setIcon(nodeWrapper.coverUrl)
        isSelected = nodeUIWrapper.isSelected
    }


    /**
     * Container background, title color and dot color are the same in both states; only dot
     * visibility and the icon box style depend on selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.selected = selected
        if (selected) {
            dotView.visibility = VISIBLE
        } else {
            dotView.visibility = GONE
        }

        container.setBackgroundColor(whiteColor)

        if (this.selected) {
            // Selected: a white rounded rectangle with a black10 stroke of strokeWidth pixels.
            iconContainer.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = iconCornerRadius.toFloat()
                setColor(whiteColor)
                setStroke(strokeWidth, black10Color)
            }
            iconContainer.outlineProvider = DrawableUtils2.OutlineProviderFactory.createOutlineProvider(
                iconCornerRadius, 0.5f, 0, 0
            )
        } else {
            val cornerRadius = iconCornerRadius
            // Unselected: a gray round rectangle with all four corners equal, and the outline
            // provider is removed.
            iconContainer.background = ResourceHelper.createRoundRectBackground(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, grayColor
            )
            iconContainer.outlineProvider = null
        }

        titleTV.setTextColor(blackColor)
        dotView.setBackgroundColor(blackColor)

    }

    /**
     * The cast holds because init attaches the container with FrameLayout.LayoutParams.
     */
    fun applyLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = containerLeftMargin
    }

    /**
     * The right margin reuses containerLeftMargin, so both sides get the same inset.
     */
    fun applyRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = containerLeftMargin
    }

    /**
     * Clearing resets the margin to zero rather than to any earlier value.
     */
    fun clearLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = 0
    }

    fun clearRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = 0
    }

}
