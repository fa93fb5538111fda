/*
 * An image slot that shows a placeholder until its content arrives: in LOAD and FAILED it fills
 * contentImg with a stroked, rounded background sized from bgType, and FAILED also shows a centred
 * 24dp tinted fail icon over it. SUCCESS only hides the icon and leaves whatever drawable the
 * caller has put into contentImg. setCurrentState redraws only when the state changes, and
 * onThemeChanged redraws the current state so the theme colours in the background and icon are
 * fetched again.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alrivik.ui.resource.ResourceUtil

import util.DimenUtil
import viewutil.ViewVisibilityUtil as VisibilityUtils

import com.alrivik.ui.prodialog.ThemeAware

class LoadImgView(context: Context) : FrameLayout(context), ThemeAware {
    val contentImg = NotNullResourceImageView(context).apply {
        id = View.generateViewId()
    }

    private val placeholderImg: ImageView = ImageView(context).apply {
        id = View.generateViewId()
    }

    private var state: State? = null
    private var bgType: PlaceholderTypeSize = PlaceholderTypeSize.V
    /**
     * The setter only stores the size; it shows on screen the next time bg is read, which happens
     * on a state change to LOAD or FAILED or on a theme change.
     */
    var currentBgType: PlaceholderTypeSize
        get() = bgType
        set(bgType) {
            this.bgType = bgType
        }

    init {
        addView(
            contentImg,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        addView(
            placeholderImg,
            LayoutParams(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f)
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        // The first background uses the default V size, because bgType cannot have been changed
        // before init runs.
        contentImg.setImageDrawable(bg)
        VisibilityUtils.setVisibility(placeholderImg, INVISIBLE)
    }

    fun getCurrentState(): State? {
        return state
    }

    fun setCurrentState(t: State?) {
        // Setting the same state again does nothing, so a repeated LOAD does not reset the
        // drawable.
        if (t != state) {
            state = t
            refreshState()
        }
    }

    private fun refreshState() {
        val state: State? = state
        val placeholder = placeholderImg
        val content = contentImg
        when(state) {
            State.LOAD -> {
                VisibilityUtils.setVisibility(content, VISIBLE)
                content.setImageDrawable(bg)
                VisibilityUtils.setVisibility(placeholder, GONE)
            }
            State.FAILED -> {
                VisibilityUtils.setVisibility(content, VISIBLE)
                content.setImageDrawable(bg)
                VisibilityUtils.setVisibility(placeholder, VISIBLE)
                placeholder.setImageDrawable(
                    ResourceUtil.getTintedDrawable(
                        "ai_chat_track_discover_item_img_load_fail_icon.png",
                        ResourceUtil.getColor("Icon_Grey")
                    )
                )
            }
            // No drawable is set here, so contentImg keeps the image the caller loaded into it.
            State.SUCCESS -> {
                VisibilityUtils.setVisibility(placeholder, GONE)
                VisibilityUtils.setVisibility(content, VISIBLE)
            }
            null -> {}
        }
    }

    enum class PlaceholderTypeSize(val h: Int, val w: Int) {
        /**
         * The 114dp height is scaled by the screen width in dp divided by 375: a 414dp screen
         * gives 114 × 1.104, about 126dp. The factor falls back to 1 when the width is 0 or
         * isEnabled() returns false, and the value is fixed once the enum is first used.
         */
        H(
            DimenUtil.dpToPx(114f * if (ResourceUtil.getScreenWidth() != 0 && isEnabled()) ResourceUtil.pxToDp(ResourceUtil.getScreenWidth().toFloat()) / 375f else 1f),
            DimenUtil.dpToPx(303f)
        ),
        V(
            DimenUtil.dpToPx(169f),
            DimenUtil.dpToPx(262f)
        );
    }

    enum class State {
        LOAD,
        FAILED,
        SUCCESS
    }

    /**
     * The getter builds a new drawable on every read, so its colours follow the current theme.
     * setSize gives it an intrinsic size of bgType.w by bgType.h pixels.
     */
    private val bg: GradientDrawable
        get() = ResourceUtil.createStrokeRoundRectDrawable(
            ResourceUtil.getColor("Default_Black5"),
            DimenUtil.dpToPx(1f),
            ResourceUtil.getColor("Panel_Bg_Grey"),
            ResourceUtil.convertDpToPixel(8f)
        ).apply {
            setSize(bgType.w, bgType.h)
        }


    /**
     * When the state is null, refreshState changes nothing.
     */
    override fun onThemeChanged() {
        refreshState()
    }
}
