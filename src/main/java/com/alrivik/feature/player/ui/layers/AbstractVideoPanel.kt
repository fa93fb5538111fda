package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * Base of the panels that the extend layer slides over the player, from the right, the left or
 * the bottom. A panel gives its size for its side and theme (themeType 1 is the dark player
 * theme), lays itself out again when the side or the theme changes, and tells its dismiss
 * listener when it closes itself.
 *
 * @param interceptTouch whether the panel takes the touches that fall on it, so they don't reach
 * the player behind it.
 *
 * The panel is its own lifecycle owner, which its controllers are bound to: created with the
 * panel, resumed while it is attached to a window, back to created when detached, and destroyed
 * by [release].
 */
abstract class AbstractVideoPanel @JvmOverloads constructor(
    context: Context,
    interceptTouch: Boolean = false
) : FrameLayout(context), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /** The side the panel slides in from. */
    @JvmField
    protected var mShowFrom: ShowFrom = ShowFrom.Right

    /** The theme the panel is drawn in; 1 is the dark player theme. */
    @get:JvmName("themeTypeValue")
    @set:JvmName("themeTypeValue")
    protected var themeType: Int = 0

    private var dismissListener: (() -> Any?)? = null

    /** The tallest the panel may be, in px (set from [updateMaxHeight]); null for no limit. */
    var maxHeight: Int? = null
        set(value) {
            field = value
            requestLayout()
        }

    private var viewsSetUp = false

    init {
        isClickable = interceptTouch
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limit = maxHeight
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // The limit applies only when it is positive and below the offered height.
        val heightSpec = if (limit != null && limit in 1 until size) {
            MeasureSpec.makeMeasureSpec(limit, MeasureSpec.getMode(heightMeasureSpec))
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /** The side the panel slides in from, read as a property. */
    @get:JvmName("showFromValue")
    protected val showFrom: ShowFrom
        get() = mShowFrom

    fun getShowFrom(): ShowFrom = mShowFrom

    fun getThemeType(): Int = themeType

    /** The panel width for its side; the whole width unless the panel says otherwise. */
    open fun getPanelWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /** The panel height for its side; the whole height unless the panel says otherwise. */
    open fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /** Whether the content can still scroll up, so a downward drag scrolls it instead of closing. */
    open val canScrollUp: Boolean
        get() = false

    /** Sets the side the panel comes from and lays it out for that side. */
    open fun setShowFrom(showFrom: ShowFrom) {
        mShowFrom = showFrom
        // The panel's own views are set up once, the first time it is laid out for a side.
        if (!viewsSetUp) {
            viewsSetUp = true
            setupViews()
        }
        updateLayoutForShowFrom()
        applyShowFromLayout()
        bindTexts()
        applyTitleMargin()
    }

    /** Sets side and theme together, then lays the panel out and redraws it in the theme. */
    open fun applyShowFrom(showFrom: ShowFrom, themeType: Int) {
        this.themeType = themeType
        setShowFrom(showFrom)
        onThemeChanged()
    }

    /** Called before the panel is shown. */
    open fun prepare() {
    }

    open fun setOnDismissListener(listener: (() -> Any?)?) {
        dismissListener = listener
    }

    /** The panel closes itself: its dismiss listener removes it from the layer. */
    open fun close() {
        onPanelDismissed()
        dismissListener?.invoke()
    }

    /** A back press while shown; true when the panel handled it and stays open. */
    open fun onBackPressed(): Boolean = false

    /** Frees what the panel holds once it has been removed for good. */
    open fun release() {
        dismissListener = null
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /** The show animation has ended. */
    open fun onShown() {
        onPanelShown()
        onPanelShow()
        onShow()
    }

    /** The hide animation starts. */
    open fun onHiding() {
        onHide()
    }

    /** The panel is hidden. */
    open fun onHidden() {
        onPanelHidden()
        onExit()
    }

    // Hooks for the panels; by default they leave the panel as it is.

    open fun onThemeChanged() {
    }

    open fun refreshTheme() {
        onThemeChanged()
    }

    open fun resetBackground() {
        background = ThemeBackgrounds.createBackground(themeType, mShowFrom)
    }

    open fun updateLayoutForShowFrom() {
    }

    open fun applyShowFromLayout() {
    }

    /** Builds the panel's own views; run once, before its first layout for a side. */
    open fun setupViews() {
    }

    /** Sets the panel's texts, and what depends on the side it comes from. */
    open fun bindTexts() {
    }

    /** Sets the title's margin for the side the panel comes from. */
    open fun applyTitleMargin() {
    }

    open fun updateLayoutForOrientation() {
    }

    open fun updateMaxHeight() {
    }

    open fun onPanelAttached() {
    }

    open fun onPanelShow() {
    }

    open fun onPanelShown() {
    }

    open fun onPanelHidden() {
    }

    open fun onPanelDismissed() {
    }

    open fun onPanelRefresh() {
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    open fun onExit() {
    }

    /** No touch for a while: panels may fade hints or stop timers. */
    open fun onTouchIdle() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        }
        onPanelAttached()
    }

    override fun onDetachedFromWindow() {
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
        super.onDetachedFromWindow()
    }
}
