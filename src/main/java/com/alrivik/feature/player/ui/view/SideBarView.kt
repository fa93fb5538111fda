/*
 * Builds the player's floating side bar entirely in code: a horizontal row holding a main button
 * column and a padded, hidden background column, a tips bubble kept 56dp from the edge, and a
 * vertical side column that is shown only when the bar sits on the left. Callers pass
 * AnimationConfig lists to setMainItems or setSideItems. populateItems then rebuilds the target
 * column, choosing for each item between an icon-with-label cell, a bare icon or a text button,
 * and wraps each one in a PressEffectContainerView. Every button reports its clicks to this view,
 * which forwards them to the one listener stored through setOnClickListener. setFromLeft re-runs
 * the edge placement only when the side actually changes.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.AssetBatchRunnable
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.PressEffectContainerView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimens.DimenUtil
import glide.GlideRequestBuilder
import loader.BackupStats
import animation.AnimationConfig
import util.StringUtils2

/**
 * 侧栏悬浮区域
 */
class SideBarView(context: Context, private var fromLeft: Boolean) :
    FrameLayout(context),
    View.OnClickListener {

    /**
     * Receives every button click forwarded by onClick; while it is null, clicks are dropped.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Only exposed through getSHOW_SAVE_TO_SIDE_BAR_TIPS_COUNT; nothing in this class reads or
     * writes a value under this key.
     */
    private val tipsCountKey = "show_save_to_side_bar_tips_count"
    /**
     * Horizontal row holding mainColumn and backgroundColumn; applyGravity sets its position
     * inside this FrameLayout.
     */
    private var container: LinearLayout? = null
    /**
     * Vertical column fixed at the right edge, vertically centred; setSideItems fills it and
     * applyGravity shows it only while fromLeft is true.
     */
    private var sideLayout: LinearLayout? = null
    private var tipsView: SideBarTipsView? = null
    private var tipsContainer: LinearLayout? = null
    /**
     * Holds the last list given to setMainItems, exactly as it was passed.
     */
    private var items: List<AnimationConfig>? = null
    private var tipsLayoutParams: LinearLayout.LayoutParams? = null
    private var mainColumn: LinearLayout? = null

    /**
     * Starts GONE with 8dp horizontal padding and a drawable background; its side relative to
     * mainColumn is fixed once, in init.
     */
    private var backgroundColumn: LinearLayout? = null

    /**
     * The order matters here: applyGravity casts the layout params of container and tipsContainer
     * and touches sideLayout, so all three are created and added before it is called.
     */
    init {
        container = LinearLayout(getContext())
        container!!.orientation = LinearLayout.HORIZONTAL
        var params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // container is added first, so the tips and side views added later are drawn on top of it.
        addView(container, params)

        tipsContainer = LinearLayout(getContext())
        tipsContainer!!.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        tipsView = SideBarTipsView(getContext())
        tipsLayoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        tipsContainer!!.addView(
            tipsView, tipsLayoutParams
        )
        params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Both margins are set, but with the LEFT or RIGHT gravity from applyGravity only the
        // margin on the chosen side moves the bubble.
        val leftAndRightMargin = DimenUtil.dpToPx(56f)
        params.leftMargin = leftAndRightMargin
        params.rightMargin = leftAndRightMargin
        addView(tipsContainer, params)
        // INVISIBLE still takes layout space, and isTipsViewShown reports false until the bubble
        // is made VISIBLE.
        tipsView!!.visibility = INVISIBLE
        sideLayout = LinearLayout(context)
        sideLayout!!.orientation = LinearLayout.VERTICAL
        sideLayout!!.gravity = Gravity.CENTER_HORIZONTAL
        val lp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // This gravity is never changed afterwards; applyGravity only shows or hides sideLayout,
        // it does not move it.
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        addView(sideLayout, lp)
        applyGravity(fromLeft)
        mainColumn = LinearLayout(context)
        mainColumn!!.orientation = LinearLayout.VERTICAL
        var lp2 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp2.gravity = Gravity.CENTER_VERTICAL
        mainColumn!!.layoutParams = lp2
        backgroundColumn = LinearLayout(context)
        backgroundColumn!!.orientation = LinearLayout.VERTICAL
        backgroundColumn!!.gravity = Gravity.CENTER_HORIZONTAL
        lp2 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp2.gravity = Gravity.CENTER_VERTICAL
        backgroundColumn!!.layoutParams = lp2
        val pad = ResourceUtil.convertDipToPixels(context, 8f).toInt()
        backgroundColumn!!.setPadding(pad, 0, pad, 0)
        if (backgroundColumn!!.visibility == VISIBLE) {
            backgroundColumn!!.visibility = GONE
        }
        // On the left edge mainColumn comes first, and on the right edge it comes last, so it
        // always sits nearest the screen edge. The order is chosen only here; setFromLeft later
        // moves the row but does not swap the columns.
        if (fromLeft) {
            container!!.addView(mainColumn)
            container!!.addView(backgroundColumn)
        } else {
            container!!.addView(backgroundColumn)
            container!!.addView(mainColumn)
        }
        val bg = ResourceUtil.getDrawable("sidebar_container_bg.xml")
        backgroundColumn!!.background = bg
    }

    /**
     * Rebuilds one column. An image plus a title or label animation in a non-background column
     * goes to addCommonItem. An image alone, or any image in a background column, becomes a bare
     * ImageView. A title with no image goes to addTextItem, and an item with neither is skipped.
     * The container must be non-null. Example with three image-only main items: the first gets top
     * padding 0 and bottom 12dp, the middle gets 12dp and 12dp, and the last gets 12dp and 0.
     */
    private fun populateItems(
        container: LinearLayout?,
        items: List<AnimationConfig>?,
        backgroundItem: Boolean,
        bottom: Boolean
    ) {
        // The column is cleared first, so a null or empty list leaves it empty.
        container!!.removeAllViews()
        if (items == null || items.isEmpty()) return
        var i = 0
        val size = items.size
        while (i < size) {
            val item = items[i]
            val itemCount = items.size
            var view: View? = null
            if (item != null) {
                val hasImage = StringUtils2.isNotEmpty(item.imageName)
                val hasTitle = StringUtils2.isNotEmpty(item.title)
                val hasFile = StringUtils2.isNotEmpty(item.labelAnimation)
                if (hasImage) {
                    if ((hasTitle || hasFile) && !backgroundItem) {
                        view = addCommonItem(item, i, itemCount)
                    } else {
                        // Background icons are 24dp wide with no padding; main icons are 64dp wide
                        // with 20dp side padding; -2 is WRAP_CONTENT for the height.
                        val itemWidth = DimenUtil.dpToPx(if (backgroundItem) 24f else 64f)
                        view = ImageView(context)
                        val layoutParams = LinearLayout.LayoutParams(itemWidth, -2)
                        view.layoutParams = layoutParams
                        view.setImageDrawable(ResourceUtil.getDrawable(item.imageName))
                        if (backgroundItem) {
                            view.setPadding(0, 0, 0, 0)
                        } else {
                            val leftPadding = DimenUtil.dpToPx(20f)
                            var topPadding = DimenUtil.dpToPx(12f)
                            var bottomPadding = DimenUtil.dpToPx(12f)
                            if (i == 0) {
                                topPadding = 0
                            }
                            if (i == itemCount - 1) {
                                bottomPadding = 0
                            }
                            view.setPadding(leftPadding,
                                topPadding,
                                leftPadding,
                                bottomPadding)
                        }
                    }
                } else if (hasTitle) {
                    view = addTextItem(item, i, itemCount)
                }
                // The wrapper, not the inner view, carries the item's viewId and content
                // description, so the click listener receives the wrapper.
                if (view != null) {
                    val vg = PressEffectContainerView(context)
                    vg.addView(view)
                    vg.id = item.viewId
                    // A descriptionRes of -1 means there is no string resource; the description
                    // text is then used if it is non-empty, and otherwise no description is set.
                    if (item.descriptionRes != -1) {
                        vg.contentDescription = resources.getString(item.descriptionRes)
                    } else {
                        val description = item.description
                        if (description != null && description.length > 0) {
                            vg.contentDescription = item.description
                        }
                    }
                    view = vg
                }
            }
            if (view != null) {
                view.setOnClickListener(this)
                // Disabled items stay in the column at half opacity and cannot be clicked,
                // although the click listener is still attached.
                view.alpha = (if (item.isEnabled) 1.0f else 0.5f)
                view.isClickable = item.isEnabled
                // bottom only right-aligns each button inside its column; otherwise the column's
                // own gravity applies.
                if (bottom) {
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.gravity = Gravity.RIGHT
                    container.addView(view, lp)
                } else {
                    container.addView(view)
                }
            }
            i++
        }
    }

    /**
     * 添加文字类型按钮.
     */
    private fun addTextItem(
        item: AnimationConfig,
        i: Int,
        itemCount: Int
    ): View {
        // Builds a 36dp-tall centred text button. The first item gets 12dp top padding and the
        // last gets 12dp bottom padding. A single item takes the first branch, so it gets only the
        // top padding.
        val itemHeight = ResourceUtil.convertDipToPixels(context, 36f).toInt()
        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            itemHeight
        )
        textView.gravity = Gravity.CENTER
        // The 12dp size is converted to pixels and cut to a whole number before it is applied as a
        // pixel size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.convertDipToPixels(context, 12f).toInt().toFloat())
        // Selected items use a fixed accent colour, and all others use white.
        if (item.isSelected) {
            textView.setTextColor(0xff4110e6.toInt())
        } else {
            textView.setTextColor(Color.WHITE)
        }
        val vPad = ResourceUtil.convertDipToPixels(context, 12f).toInt()
        if (i == 0) {
            // 第一个
            textView.setPadding(0, vPad, 0, 0)
        } else if (i == itemCount - 1) {
            // 最后一个
            textView.setPadding(0, 0, 0, vPad)
        }
        textView.text = item.title
        return textView
    }

    /**
     * 添加图标和文字的按钮.
     */
    private fun addCommonItem(
        item: AnimationConfig,
        i: Int,
        itemCount: Int
    ): View {
        // Builds a 64dp-wide cell with a 24dp icon over a label, plus an optional corner badge.
        // The icon source is chosen in this order: lottieUrl loaded through BackupStats with
        // success and failure listeners; then imageUrl through Glide, with the local imageName
        // drawable on failure; then imageName directly.
        val imageSize = DimenUtil.dpToPx(24f)
        val textHeight = DimenUtil.dpToPx(24f)
        val width = DimenUtil.dpToPx(64f)
        val container = FrameLayout(context)
        container.layoutParams =
            LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        container.addView(linearLayout, lp)
        val imageView = LottieAnimationViewEx(context)
        imageView.isClickable = false
        if (StringUtils2.isNotEmpty(item.lottieUrl)) {
            val task = BackupStats.loadAnimation(context, item.lottieUrl)
            task.addListener(SideBarLottieSuccessListener(imageView, item))
            task.addFailureListener(SideBarLottieFailureListener(imageView, item))
        } else {
            if (StringUtils2.isNotEmpty(item.imageUrl)) {
                // 加载网络图片，并先显示本地兜底图标
                (Glide.with(context) as GlideRequestBuilder)
                    .load(item.imageUrl)
                    .into(imageView)
                    .onLoadFailed(ResourceUtil.getDrawable(item.imageName))
            } else {
                imageView.setImageDrawable(ResourceUtil.getDrawable(item.imageName))
            }
        }
        val il = LinearLayout.LayoutParams(
            imageSize,
            textHeight
        )
        il.bottomMargin = DimenUtil.dpToPx(2f)
        linearLayout.addView(imageView, il)
        // When a label animation is present, a looping 4dp-tall strip placed 4dp under the icon
        // replaces the text title.
        if (StringUtils2.isNotEmpty(item.labelAnimation)) {
            val lottieView = LottieAnimationViewEx(context)
            lottieView.setLoop(true)
            lottieView.setAnimation(item.labelAnimation!!)
            lottieView.setVisibilityChangeListener(LottieVisibilityListener(lottieView))
            lottieView.requestPlay()
            val lp2 = LinearLayout.LayoutParams(imageSize, DimenUtil.dpToPx(4f))
            lp2.topMargin = DimenUtil.dpToPx(4f)
            linearLayout.addView(lottieView, lp2)
        } else {
            val textView = TextView(context)
            textView.text = item.title
            textView.gravity = Gravity.CENTER
            textView.setSingleLine()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.convertDipToPixels(context, 10f))
            textView.setTextColor(-0x1)
            linearLayout.addView(
                textView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            textView.visibility = VISIBLE
        }
        val pad = DimenUtil.dpToPx(17f)
        var top = DimenUtil.dpToPx(12f)
        // cornerType 1 places a 26x16dp badge centred at the top and raises the content's top
        // padding to 15dp. Any other type places a 19x12dp badge at the top right, 12dp from the
        // right edge and 10dp down, and leaves the padding unchanged.
        var icon = item.cornerIcon
        if (!StringUtils2.isEmpty(icon)) {
            if (item.cornerType == 1) {
                val widthC = DimenUtil.dpToPx(26f)
                val heightC = DimenUtil.dpToPx(16f)
                val corner = ImageView(context)
                corner.isClickable = false
                var bitmap = AssetBatchRunnable.decodeBitmap(icon, widthC, heightC, null)
                corner.setImageBitmap(bitmap)
                val iconLp =
                    FrameLayout.LayoutParams(
                        widthC,
                        heightC)
                iconLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                container.addView(corner, iconLp)
                top = DimenUtil.dpToPx(15f)
            } else {
                val rightMargin = DimenUtil.dpToPx(12f)
                val topMargin = DimenUtil.dpToPx(10f)
                val widthC = DimenUtil.dpToPx(19f)
                val heightC = DimenUtil.dpToPx(12f)
                val iconView = ImageView(context)
                iconView.isClickable = false
                var bitmap = AssetBatchRunnable.decodeBitmap(icon, widthC, heightC, null)
                iconView.setImageBitmap(bitmap)
                val iconLp =
                    FrameLayout.LayoutParams(
                        widthC,
                        heightC)
                iconLp.gravity = Gravity.TOP or Gravity.RIGHT
                iconLp.rightMargin = rightMargin
                iconLp.topMargin = topMargin
                container.addView(iconView, iconLp)
            }
        }
        // last is true for every item except the final one of a list of two or more, so only that
        // final item loses its bottom padding. Example: with three items, i=0 and i=1 get bottom
        // padding equal to top, and i=2 gets 0; a single item keeps both.
        val last = itemCount <= 1 || i != itemCount - 1
        linearLayout.setPadding(
            pad,
            top,
            pad,
            if (last) top else 0
        )
        return container
    }

    /**
     * Moves the button row and the tips container to the chosen edge, shows sideLayout only for
     * the left side, and tells tipsView which side is in use. The casts rely on both views having
     * been added to this FrameLayout with FrameLayout params, as init does.
     */
    private fun applyGravity(fromLeft: Boolean) {
        if (fromLeft) {
            (container!!.layoutParams as LayoutParams).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            (tipsContainer!!.layoutParams as LayoutParams).gravity = Gravity.LEFT
            sideLayout!!.visibility = VISIBLE
        } else {
            (container!!.layoutParams as LayoutParams).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            (tipsContainer!!.layoutParams as LayoutParams).gravity = Gravity.RIGHT
            sideLayout!!.visibility = GONE
        }
        tipsView?.setReversed(fromLeft)
    }

    /**
     * 设置主菜单按钮
     *
     * @param items 按钮列表
     * @param bottom 为 true 时按钮靠右对齐
     */
    fun setMainItems(items: List<AnimationConfig>?, bottom: Boolean) {
        // Stores the list before rebuilding mainColumn; background-style icons are never used for
        // main items.
        this.items = items
        populateItems(mainColumn, items, false, bottom)
    }

    /**
     * 设置侧边按钮
     *
     * @param items  按钮列表
     * @param bottom 为 true 时按钮靠右对齐
     */
    fun setSideItems(items: List<AnimationConfig>?, bottom: Boolean) {
        // The items land in sideLayout, which is hidden whenever the bar is on the right.
        populateItems(sideLayout, items, false, bottom)
    }

    fun setFromLeft(fromLeft: Boolean) {
        // The guard skips applyGravity when the side does not change.
        if (this.fromLeft != fromLeft) {
            this.fromLeft = fromLeft
            applyGravity(fromLeft)
        }
    }

    fun getSHOW_SAVE_TO_SIDE_BAR_TIPS_COUNT(): String {
        return tipsCountKey
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE report false.
     */
    val isTipsViewShown: Boolean
        get() = tipsView!!.visibility == VISIBLE

    /**
     * super is not called, so the frame itself stays unclickable; the stored listener is reached
     * only through item clicks passed to onClick.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
