/*
 * Shows a dismissible status banner whose message can change in place with a cross-fade. Two
 * stacked TextViews take turns: currentText points at the one being shown, updateText fades it out
 * while the other fades in, and showTextImmediately snaps back to primaryText with no animation.
 * show and hide fade the whole banner over 180ms and report the change through
 * onBannerVisibleChanged. showWithText only sets the text and the close handler; show must be
 * called to make the banner appear.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

import logging.LogLevel2
import logging.Logger2

import dimen.DimenUtils

import functional.Callback2

class ChatUserStatusBannerView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    private val container: ConstraintLayout
    private val primaryText: TextView
    private val secondaryText: TextView
    private val closeIcon: ImageView

    private var onCloseClick: (() -> Unit)? = null
    /**
     * Always either primaryText or secondaryText: the one holding, or fading in, the latest text.
     */
    private var currentText: TextView

    /**
     * Called with true in show and false in hide, before the fade starts; cleared on detach.
     */
    var onBannerVisibleChanged: Callback2<Boolean, Unit>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_user_status_banner, this, true)
        container = findViewById(R.id.banner_container)
        val icon = findViewById<ImageView>(R.id.banner_icon)
        primaryText = findViewById(R.id.banner_text)
        secondaryText = findViewById(R.id.banner_text_second)
        closeIcon = findViewById(R.id.banner_close)

        currentText = primaryText
        applyStyle()

        elevation = DimenUtils.dpToPx(4).toFloat()
        icon.alpha = 0.8f

        closeIcon.setOnClickListener { onCloseClick?.invoke() }

        alpha = 0f
        visibility = GONE
    }

    fun showWithText(text: String, onCloseClick: () -> Unit) {
        showTextImmediately(text)
        this.onCloseClick = onCloseClick
    }

    fun hide() {
        // Visibility becomes GONE only when the fade ends, so a second hide during the 180ms fade
        // still runs and notifies again.
        if (visibility != VISIBLE) {
            return
        }
        Logger2.log(LogLevel2.INFO, "ChatUserStatusBanner", "hide")
        onBannerVisibleChanged?.invoke(false)
        animate().cancel()
        // Collapses any cross-fade in progress onto primaryText with the latest text, so the
        // fade-out shows a single line.
        showTextImmediately(currentText.text?.toString().orEmpty())
        animate().alpha(0f).setDuration(180L).withEndAction {
            visibility = GONE
        }.start()
    }

    fun show() {
        // A show during a fade-out (visible, but alpha below 1) goes on, and its cancel skips the
        // hide's GONE end action.
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        Logger2.log(LogLevel2.INFO, "ChatUserStatusBanner", "show")
        visibility = VISIBLE
        onBannerVisibleChanged?.invoke(true)
        animate().cancel()
        animate().alpha(1f).setDuration(180L).start()
    }

    override fun onDetachedFromWindow() {
        animate().cancel()
        stopTextAnimations()
        alpha = 0f
        visibility = GONE
        onCloseClick = null
        onBannerVisibleChanged = null
        super.onDetachedFromWindow()
    }

    fun updateText(text: String) {
        val currentContent = currentText.text?.toString()
        if (currentContent == text) {
            return
        }

        // No cross-fade runs while the banner cannot be seen.
        if (visibility != VISIBLE || alpha == 0f) {
            showTextImmediately(text)
            return
        }

        // Cross-fade between the two text views.
        val outgoing = currentText
        val incoming = if (outgoing === primaryText) secondaryText else primaryText

        // Cancelling also drops a pending clearText end action. If the text goes from A to B to C
        // in quick succession, the view still fading out A is reused and its text is overwritten
        // with C.
        outgoing.animate().cancel()
        incoming.animate().cancel()

        incoming.text = text
        incoming.alpha = 0f

        outgoing.animate()
            .alpha(0f)
            .setDuration(500L)
            .withEndAction { clearText(outgoing) }
            .start()
        incoming.animate()
            .alpha(1f)
            .setDuration(500L)
            .start()

        // Switched at once rather than at animation end, so the next updateText compares against
        // the new text even mid-fade.
        currentText = incoming
    }

    /**
     * Re-runs applyStyle so the background, stroke, text and icon colors are looked up again.
     */
    fun refreshStyle() {
        applyStyle()
    }

    private fun showTextImmediately(text: String) {
        stopTextAnimations()
        currentText = primaryText
        primaryText.alpha = 1f
        primaryText.text = text
        secondaryText.alpha = 0f
        // The hidden view gets the same text, so both hold the current message until the next
        // cross-fade replaces one.
        secondaryText.text = text
    }

    private fun stopTextAnimations() {
        primaryText.animate().cancel()
        secondaryText.animate().cancel()
    }

    private fun clearText(target: TextView) {
        target.text = ""
    }

    private fun applyStyle() {
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DimenUtils.dpToPx(12).toFloat()
            setColor(ResourceUtil.getColor("Panel_Bg_White1"))
            setStroke(DimenUtils.dpToPx(1), ResourceUtil.getColor("Default_Black10"))
        }
        container.background = background

        // The outline shadow color setters exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val shadowColor = ResourceUtil.getColor("Default_Black5")
            outlineAmbientShadowColor = shadowColor
            outlineSpotShadowColor = shadowColor
        }

        styleText(primaryText)
        styleText(secondaryText)

        val closeTint = ResourceUtil.getColor("Text_Grey2")
        closeIcon.setColorFilter(closeTint)
    }

    private fun styleText(textView: TextView) {
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
        textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
