/*
 * Shows a floating banner with a filename, a suffix and an action button, and keeps it positioned
 * against an anchor view. setUiState fills the texts and the click callback, and setAnchor
 * supplies the anchor and an offset. Once an anchor is set and the view is attached, a pre-draw
 * listener recomputes translationY before every frame. show and hide fade the alpha over 200ms.
 * Detaching removes the listener and clears the click callback, so setUiState has to be called
 * again after reattaching.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

import logging.LogLevel2
import logging.Logger2

import dimen.DimenUtils

class ChatResourceReadyBannerView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    /**
     * Holds the texts and click handler for one display; the filename and suffix go to separate
     * TextViews.
     */
    data class UiState(
        val filenamePart: String,
        val suffixPart: String,
        val buttonText: String,
        val onButtonClick: () -> Unit
    )

    private val nameText: TextView
    private val suffixText: TextView
    private val actionButton: TextView

    private var anchorView: View? = null
    private var anchorOffset: Int = 0
    private var onBannerClick: (() -> Unit)? = null
    /**
     * Non-null exactly while a listener is registered; setAnchor and onAttachedToWindow check it
     * to avoid registering twice.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_resource_ready_banner, this, true)
        val container = findViewById<ConstraintLayout>(R.id.banner_container)
        nameText = findViewById(R.id.banner_text_name)
        suffixText = findViewById(R.id.banner_text_suffix)
        actionButton = findViewById(R.id.banner_button)

        val containerRadius = DimenUtils.dpToPx(10f)
        container.background = ResourceUtil.getRoundRectShapeDrawable(
            containerRadius,
            containerRadius,
            containerRadius,
            containerRadius,
            ResourceUtil.getColor("Grey_Constant")
        )

        val buttonRadius = DimenUtils.dpToPx(6f)
        actionButton.background = ResourceUtil.getRoundRectShapeDrawable(
            buttonRadius,
            buttonRadius,
            buttonRadius,
            buttonRadius,
            ResourceUtil.getColor("Quark_Blue")
        )

        val textColor = ResourceUtil.getColor("White_Constant100")
        nameText.setTextColor(textColor)
        suffixText.setTextColor(textColor)
        actionButton.setTextColor(textColor)

        // The handler is read at click time, so a later setUiState swaps it without re-registering
        // the listener.
        actionButton.setOnClickListener { onBannerClick?.invoke() }

        // Starts hidden and fully transparent, so the first show fades in from zero.
        alpha = 0f
        visibility = GONE
    }

    fun setAnchor(anchorView: View, offset: Int) {
        this.anchorView = anchorView
        anchorOffset = offset
        // If the view is not yet attached, onAttachedToWindow registers the listener instead.
        if (isAttachedToWindow && preDrawListener == null) {
            attachPreDrawListener()
        }
    }

    fun setUiState(uiState: UiState) {
        nameText.text = uiState.filenamePart
        suffixText.text = uiState.suffixPart
        actionButton.text = uiState.buttonText
        onBannerClick = uiState.onButtonClick
    }

    fun show() {
        Logger2.log(LogLevel2.INFO, "ChatResourceReadyBanner", "banner_view show")
        visibility = VISIBLE
        // Cancelling drops a running hide, and with it the end action that would set GONE after
        // this show.
        animate().cancel()
        animate().alpha(1f).setDuration(200L).start()
    }

    fun hide() {
        Logger2.log(LogLevel2.INFO, "ChatResourceReadyBanner", "banner_view hide")
        animate().cancel()
        animate().alpha(0f).setDuration(200L).withEndAction {
            visibility = GONE
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (anchorView != null && preDrawListener == null) {
            attachPreDrawListener()
        }
    }

    override fun onDetachedFromWindow() {
        preDrawListener?.let {
            // Removing a listener from an observer that is no longer alive throws, so this check
            // guards detach.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnPreDrawListener(it)
            }
        }
        preDrawListener = null
        animate().cancel()
        alpha = 0f
        visibility = GONE
        onBannerClick = null
        super.onDetachedFromWindow()
    }

    private fun attachPreDrawListener() {
        val anchor = anchorView ?: return
        // The anchor is captured here, while anchorOffset is read on each pass, so a new offset
        // from setAnchor applies at the next frame.
        val listener = ViewTreeObserver.OnPreDrawListener { updateTranslation(anchor) }
        preDrawListener = listener
        viewTreeObserver.addOnPreDrawListener(listener)
    }

    // Moves the banner so that it sits relative to the anchor's position within the parent.
    private fun updateTranslation(anchor: View): Boolean {
        // Example: a parent height of 1000, an anchor y of 700 and an offset of 20 give
        // translationY 700 + 20 - 1000 = -280. If the parent is not laid out (height 0) or the
        // anchor y is 0 or less, the previous translation is kept.
        val parentHeight = (parent as? View)?.height ?: 0
        val anchorTop = anchor.y
        if (parentHeight > 0 && anchorTop > 0f) {
            translationY = anchorTop + anchorOffset - parentHeight
        }
        // Returning true lets the current frame draw.
        return true
    }
}
