/*
 * A horizontal chip that shows an AI modality item as an icon, a plain title or an expanded
 * selected title, over a rounded stroked background. bind stores the item and config and chooses
 * which children show; updateSelection changes the selected and expanded state, either snapping to
 * wrap-content width or animating over 300 ms between measured collapsed and expanded widths.
 * Colours come from four lookups keyed by selection and entry, and onThemeChanged reapplies all of
 * them. For the two search bar scenes, onSceneChanged fixes start and end widths and colours,
 * onTransitionProgress blends them, and onTransitionEnd restores wrap-content layout and theme
 * colours.
 */
package com.alrivik.brarelor.component.aimode

import brarelor.BrareLorStats
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2
import theme.ThemeChangeListener
import transition.PageTransition
import util.DimenUtil

class AiModalityItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
) : LinearLayout(
    context, attrs
), ThemeChangeListener, View.OnClickListener, PageTransition {

    /**
     * edgePadding is applied on the left and right by onThemeChanged, so measureContentWidth
     * counts it twice.
     */
    private val edgePadding = ResourceUtil.dpToPxI(6f)
    private val iconSize: Int = ResourceUtil.dpToPxI(16f)
    private val textMargin: Int = ResourceUtil.dpToPxI(4f)
    private val borderWidth: Int = DimenUtil.dpToPx(1f)
    /**
     * Each lazy width is measured on first read and then reused; it depends on the item's text and
     * on whether iconView is visible at that moment, so a read before bind measures empty titles.
     */
    private val collapseWidth by lazy { measureContentWidth(false) }
    private val expandWidth by lazy { measureContentWidth(true) }

    /**
     * Receives the bound item and the opposite of the current selection, which is the state the
     * tap asks for; this view does not change its own selection on click.
     */
    var onItemClick: ((AiModalityItem, Boolean) -> Unit)? = null
    var itemData: AiModalityItem? = null
    /**
     * True only when the config is selectable and the item is selected; every colour lookup reads
     * it.
     */
    var hasSelect = false
        private set
    var config: AiModalityConfig? = null
    private var expanded = false
    private var animator: ValueAnimator? = null
    /**
     * Compared against "home" in the colour lookups; a home entry in wallpaper mode uses wallpaper
     * colours whatever its selection.
     */
    var entry: String = ""

    internal val iconView: ImageView = ImageView(getContext())
    internal val titleView: TextView = TextView(getContext())
    internal val selectedTitleView: TextView = TextView(getContext())
    private val argbEvaluator: ArgbEvaluator = ArgbEvaluator()

    /**
     * Icon and plain title start hidden and bind decides which appear; the selected title stays
     * visible until bind sets it from expanded.
     */
    init {
        initViews()
        iconView.isVisible = false
        val textSizePx = ResourceUtil.dpToPxF(12f)
        titleView.apply {
            isVisible = false
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
        selectedTitleView.apply {
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
    }

    override fun getTransitionView(): View = this

    fun isExpand(): Boolean {
        return expanded
    }

    private fun initViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setOnClickListener(this)

        // Only the selected title gets a left margin, which measureContentWidth matches by adding
        // iconSize plus textMargin in the expanded width.
        addView(iconView, iconSize, iconSize)
        addView(titleView)
        val selectedTitleLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        selectedTitleLP.leftMargin = textMargin
        addView(selectedTitleView, selectedTitleLP)
    }

    private fun updateIcon() {
        val entry = entry
        // A selected home item on a wallpaper falls back to the built-in icon when no wallpaper icon is set
        if (hasSelect && ResourceUtil.isWallpaperMode()
            && "home" == entry
            && StringUtils2.isEmpty(itemData?.wallpaperSelectedIcon)
        ) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("home_deep_think_select.png"))
            return
        }
        // The wallpaper icon is used only in the same selected-home-wallpaper case; every other
        // case loads the item's normal icon path.
        val iconPath = if (hasSelect && ResourceUtil.isWallpaperMode()
            && "home" == entry && StringUtils2.isNotEmpty(itemData?.wallpaperSelectedIcon)
        ) {
            itemData?.wallpaperSelectedIcon
        } else {
            itemData?.icon
        }
        // With neither a path nor a local drawable the previous image is left in place.
        if (iconPath.isNullOrEmpty() && itemData?.drawableRes.isNullOrEmpty()) {
            return
        }
        // Without a path the local drawable is shown directly; with one, Glide loads the path and
        // shows the local drawable as a placeholder meanwhile.
        if (iconPath.isNullOrEmpty()) {
            val drawable = ResourceUtil.getDrawable(itemData?.drawableRes)
            iconView.setImageDrawable(drawable)
        } else {
            Glide.with(AppContextHolder.getContext()).load(iconPath)
                .placeholder(ResourceUtil.getDrawable(itemData?.drawableRes))
                .into(iconView)
        }
    }

    override fun onClick(view: View?) {
        // Taps during the width animation are dropped so no new state is requested while the size
        // is still changing.
        if (animator?.isRunning == true) {
            return
        }
        itemData?.let { item ->
            onItemClick?.invoke(item, !hasSelect)
        }
    }

    override fun onTransitionEnd(scene: String) {
        // Same visibility rules as the non-animated branch of updateSelection, then wrap content
        // releases the fixed width set during progress and onThemeChanged replaces the blended
        // colours.
        if (expanded) {
            selectedTitleView.isVisible = true
            titleView.isVisible = false
        } else {
            selectedTitleView.isVisible = false
            if (itemData?.icon.isNullOrEmpty()) {
                titleView.isVisible = true
            }
        }
        updateLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        onThemeChanged()
    }

    override fun onTransitionProgress(scene: String, progress: Float) {
        if (scene != "home_searchbar"
            && scene != "home_searchbar_back"
        ) {
            return
        }
        animateBorderColor(scene, progress)
        animateTextColor(scene, progress)
        animateIconColor(scene, progress)
        // Linear width between the values fixed in onSceneChanged; for example start 40, end 100
        // and progress 0.25 give 55 px, truncated by toInt.
        val targetWidth = startWidth + (endWidth - startWidth) * progress
        updateLayoutWidth(targetWidth.toInt())
    }

    override fun onTransitionCancel(scene: String) {
    }

    override fun onTransitionPrepare(scene: String) {
    }

    override fun onSceneChanged(scene: String) {
        if (scene != "home_searchbar"
            && scene != "home_searchbar_back"
        ) {
            return
        }
        val searchToolId = BrareLorStats.getSelectedToolId("search")
        val toolId = itemData?.toolId
        // The item counts as chosen for the search page when its toolId equals the selected search
        // tool id; a null toolId matches only a null selection.
        val isToolIdEquel = searchToolId == toolId
        if (isToolIdEquel) {
            selectedTitleView.isVisible = true
            selectedTitleView.text = itemData?.selectedTitle ?: ""
        }
        // Progress 0 puts every colour at the start of the blend for this scene's direction.
        animateBorderColor(scene, 0f)
        animateTextColor(scene, 0f)
        animateIconColor(scene, 0f)
        // Entering the search bar, the chosen item grows from collapsed to expanded; going back it
        // shrinks from expanded to collapsed; other items stay collapsed at both ends.
        val initWidth = if (scene == "home_searchbar_back" && isToolIdEquel) {
            expandWidth
        } else {
            collapseWidth
        }
        val targetWidth = if (scene == "home_searchbar" && isToolIdEquel) {
            expandWidth
        } else {
            collapseWidth
        }
        startWidth = initWidth
        endWidth = targetWidth
        updateLayoutWidth(initWidth)
    }

    /**
     * A new background drawable is built on each call, so any stroke colour set by
     * animateBorderColor is replaced.
     */
    override fun onThemeChanged() {
        val entry = entry
        val titleColor = getTextColor(hasSelect, entry)
        titleView.setTextColor(titleColor)
        selectedTitleView.setTextColor(titleColor)
        val iconColor = getIconColor(hasSelect, entry)
        iconView.setColorFilter(iconColor)
        updateIcon()
        val borderColor = getBorderColor(hasSelect, entry)
        val backgroundColor = getBackgroundColor(hasSelect, entry)
        val cornerRadius = ResourceUtil.dpToPxF(10f)
        background = ResourceUtil.getRoundedStrokeDrawable(borderColor, borderWidth, backgroundColor, cornerRadius)
        setPadding(edgePadding, 0, edgePadding, 0)
    }

    fun updateSelection(selected: Boolean, expand: Boolean, animate: Boolean) {
        // hasSelect also needs a selectable config, while itemData.isSelected stores the requested
        // value even when the config is not selectable.
        hasSelect = config?.isSelectable == true && selected
        itemData?.isSelected = selected
        // When the expanded state is unchanged only colours and icon are refreshed; the width is
        // left alone.
        if (expanded == expand) {
            onThemeChanged()
            return
        }
        expanded = expand
        if (!animate) {
            if (expand) {
                selectedTitleView.isVisible = true
                titleView.isVisible = false
            } else {
                selectedTitleView.isVisible = false
                if (itemData?.icon.isNullOrEmpty()) {
                    titleView.isVisible = true
                }
            }
            updateLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // Starting from the current measured width lets a cancelled animation's successor
            // continue from wherever the previous one stopped.
            val initWidth = measuredWidth
            val targetWidth = if (expand) expandWidth else collapseWidth
            animator?.cancel()
            animator = ValueAnimator.ofInt(initWidth, targetWidth).apply {
                duration = 300
                addUpdateListener { animation: ValueAnimator ->
                    updateLayoutWidth(animation.animatedValue as Int)
                }
                addListener(AiModalityItemAnimatorListener(expand, this@AiModalityItemView))
                start()
            }
        }
        onThemeChanged()
    }

    fun bind(item: AiModalityItem, config: AiModalityConfig) {
        itemData = item
        this.config = config
        // Both the selected and expanded states are forced off when the config is not selectable.
        hasSelect = config.isSelectable && item.isSelected
        expanded = config.isSelectable && item.isExpand
        selectedTitleView.isVisible = expanded
        // Items without any icon show their title instead
        if (itemData?.icon.isNullOrEmpty() && itemData?.drawableRes.isNullOrEmpty()) {
            if (!expanded) {
                titleView.isVisible = true
            }
            titleView.text = itemData?.title
            selectedTitleView.text = item.selectedTitle
            onThemeChanged()
            return
        }
        if (!item.icon.isNullOrEmpty() || !item.drawableRes.isNullOrEmpty()) {
            // The icon is made visible here, before any lazy width is read, so the measured widths
            // include it.
            iconView.isVisible = true
            updateIcon()
        }
        selectedTitleView.text = item.selectedTitle
        onThemeChanged()
    }

    fun setExpand(enable: Boolean) {
        expanded = enable
    }

    private var startWidth: Int = 0
    private var endWidth: Int = 0
    private fun animateBorderColor(scene: String, progress: Float) {
        val background = background
        // The stroke can only be recoloured in place on a GradientDrawable; any other background
        // keeps its border colour.
        if (background !is GradientDrawable) {
            return
        }
        val color = interpolateColor(scene, progress) { isSelected, entry ->
            getBorderColor(isSelected, entry)
        }
        background.setStroke(borderWidth, color)
    }

    private fun animateTextColor(scene: String, progress: Float) {
        val color = interpolateColor(scene, progress) { isSelected, entry ->
            getTextColor(isSelected, entry)
        }
        selectedTitleView.setTextColor(color)
    }

    private fun animateIconColor(scene: String, progress: Float) {
        val color = interpolateColor(scene, progress) { isSelected, entry ->
            getIconColor(isSelected, entry)
        }
        iconView.setColorFilter(color)
    }

    /**
     * For example with edgePadding 12 px, iconSize 32 px, textMargin 8 px, a visible icon and a 60
     * px selected title: expanded is 60 + 32 + 8 + 24 = 124 and collapsed is 24 + 32 = 56.
     */
    private fun measureContentWidth(expand: Boolean): Int {
        val text = itemData?.title ?: ""
        val titleWidth = measureTextWidth(titleView, text)

        val selectedTitle = itemData?.selectedTitle ?: ""
        val expandedWidth = measureTextWidth(selectedTitleView, selectedTitle)

        // When collapsed, a visible icon takes the place of the title
        val collapsedContentWidth = if (iconView.isVisible) iconSize else titleWidth
        val padding = edgePadding * 2
        return if (expand) {
            val icon = if (iconView.isVisible) iconSize + textMargin else 0
            expandedWidth + icon + padding
        } else {
            padding + collapsedContentWidth
        }
    }

    /**
     * getTextBounds gives the glyph ink bounds, which can be narrower than the advance width that
     * measureText would return.
     */
    private fun measureTextWidth(textView: TextView, text: String): Int {
        val bounds = Rect()
        val paint = textView.paint
        paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    private fun updateLayoutWidth(width: Int) {
        // Expects the view to already have layout params from its parent; the width is written
        // into them and reapplied to trigger a new layout.
        val layoutParams = layoutParams
        layoutParams.width = width
        setLayoutParams(layoutParams)
    }

    private fun getBackgroundColor(isSelected: Boolean, entry: String): Int {
        // Transparent for a home entry in wallpaper mode or when unselected; otherwise the
        // selected blue resource colour.
        return if (ResourceUtil.isWallpaperMode() && entry == "home" || !isSelected) 0 else
            ResourceUtil.getColor("Quark_Blue_Light")
    }

    private fun getBorderColor(isSelected: Boolean, entry: String): Int {
        // A home entry in wallpaper mode uses one of two fixed stroke colours chosen by wallpaper
        // lightness and ignores selection.
        return if (ResourceUtil.isWallpaperMode() && entry == "home") {
            if (ResourceUtil.isLightWallpaper()) Color.parseColor("#29222222") else Color.parseColor("#29FFFFFF")
        } else if (isSelected) ResourceUtil.getColor("Quark_Blue_Light") else
            ResourceUtil.getColor("Line")

    }

    private fun getTextColor(isSelected: Boolean, entry: String): Int {
        return if (ResourceUtil.isWallpaperMode() && entry == "home") {
            if (ResourceUtil.isLightWallpaper()) ResourceUtil.getColorWithAlpha("Text_Black", 1f)
            else ResourceUtil.getColorWithAlpha("Icon_White", 1f)
        } else if (isSelected) ResourceUtil.getColorWithAlpha("home_deep_think_blue", 1f) else
            ResourceUtil.getColorWithAlpha("Text_Black", 1f)
    }

    /**
     * Same rules as getTextColor, so the icon tint always equals the text colour.
     */
    private fun getIconColor(isSelected: Boolean, entry: String): Int {
        return if (ResourceUtil.isWallpaperMode() && entry == "home") {
            if (ResourceUtil.isLightWallpaper()) ResourceUtil.getColorWithAlpha("Text_Black", 1f)
            else ResourceUtil.getColorWithAlpha("Icon_White", 1f)
        } else if (isSelected) ResourceUtil.getColorWithAlpha("home_deep_think_blue", 1f) else
            ResourceUtil.getColorWithAlpha("Text_Black", 1f)
    }

    // Blends between the home colour and the search page colour in the direction of the scene
    private fun interpolateColor(
        scene: String,
        progress: Float,
        colorProvider: (Boolean, String) -> Int
    ): Int {
        // The start colour is always the unselected home colour, and the search page colour is
        // selected only for the item matching the chosen search tool; "home_searchbar" blends
        // start to target, the back scene the reverse.
        val normalColor = colorProvider(false, "home")
        val targetColor = colorProvider(
            BrareLorStats.getSelectedToolId("search") == itemData?.toolId,
            "search_page"
        )
        return if (scene == "home_searchbar") {
            argbEvaluator.evaluate(progress, normalColor, targetColor) as Int
        } else {
            argbEvaluator.evaluate(progress, targetColor, normalColor) as Int
        }
    }

}
