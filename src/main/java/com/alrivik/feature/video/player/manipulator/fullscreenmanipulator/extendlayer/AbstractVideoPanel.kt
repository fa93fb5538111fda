package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Base of the panels that slide over the full-screen player, from the right side or from the
 * bottom. A panel gives its size for its side and lays itself out again when the side changes.
 */
abstract class AbstractVideoPanel(context: Context) : FrameLayout(context) {

    /** The side the panel slides in from. */
    enum class ShowFrom {
        Right,
        Bottom
    }

    /** The side the panel slides in from. */
    @JvmField
    protected var showFrom: ShowFrom? = ShowFrom.Right

    /** The same side, under the name some panels read it by. */
    @JvmField
    protected var onLongPressEndGesture: ShowFrom? = ShowFrom.Right

    /** The panel width for its side; the whole width by default. */
    open val panelWidth: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    /** The panel height for its side; the whole height by default. */
    open val panelHeight: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    /** Sets the side the panel comes from and lays it out for that side. */
    open fun setShowFrom(showFrom: ShowFrom?) {
        this.showFrom = showFrom
        this.onLongPressEndGesture = showFrom
        updateLayoutForShowFrom()
        updateLayout()
    }

    fun getShowFromSide(): ShowFrom? = showFrom

    /** Lays the content out for the current side. */
    open fun updateLayoutForShowFrom() {
    }

    /** Lays the content out again (size or side changed). */
    open fun updateLayout() {
    }

    /** Sets the spacing of a grid content for the current width. */
    open fun applyGridSpacing() {
    }

    /** The panel was closed. */
    open fun onPanelDismissed() {
    }

    open fun onThemeChanged() {
    }
}
