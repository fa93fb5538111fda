/*
 * Shows a rounded, outlined chip with a 16dp icon and a one-line title that can cross-fade to new
 * text. Two TextViews are stacked in a FrameLayout: currentText marks the visible one, and
 * updateTitleWithFade writes the new title into the other, fades it in while fading the first out,
 * then swaps the pointer. bindCapsule resets the pair so the primary view is fully shown, and sets
 * a click listener that drops rapid repeats. Colors come from the theme in applyStyle, which runs
 * at construction and again on each theme change.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class CapsuleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), ThemeChangeListener {

    private val icon: ImageView
    private val primaryText: TextView
    private val secondaryText: TextView
    private lateinit var container: FrameLayout
    /**
     * Always one of primaryText or secondaryText; it decides which view the next fade writes into.
     */
    private var currentText: TextView

    private var lastClickTime = 0L

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        icon = ImageView(context).apply {
            layoutParams = LayoutParams(
                DimenUtils.dpToPx(16),
                DimenUtils.dpToPx(16)
            ).apply {
                rightMargin = DimenUtils.dpToPx(6)
            }
        }
        primaryText = createTextView()
        secondaryText = createTextView().apply {
            // Starts hidden so only primaryText shows until the first fade.
            alpha = 0f
        }
        // Both titles are stacked so one can fade in over the other
        val textContainer = FrameLayout(context).apply {
            addView(primaryText, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
            addView(secondaryText, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }
        currentText = primaryText

        addView(icon)
        addView(textContainer)

        applyStyle()
    }

    /**
     * Colors are looked up on every call, so a theme change picks up the new palette for both the
     * background and the text.
     */
    private fun applyStyle() {
        background = ResourceUtil.getRoundedStrokeDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.floatDpToPx(10f)
        )
        setPadding(
            DimenUtils.floatDpToPx(16f),
            DimenUtils.floatDpToPx(10f),
            DimenUtils.floatDpToPx(16f),
            DimenUtils.floatDpToPx(10f)
        )

        val textColor = ResourceUtil.getColor("Text_Black")
        primaryText.setTextColor(textColor)
        secondaryText.setTextColor(textColor)
    }

    private fun createTextView(): TextView {
        return TextView(context).apply {
            textSize = 14f
            maxLines = 1
            // Long titles keep their start and end, with the middle elided.
            ellipsize = TextUtils.TruncateAt.MIDDLE
        }
    }

    fun updateTitleWithFade(title: String, duration: Long = 500) {
        // Calling again with the visible title leaves the view as it is and starts no animation.
        if (currentText.text?.toString() == title) return

        val oldText = currentText
        // Picks the hidden view. For example, after bindCapsule("A"), a call with "B" writes B
        // into secondaryText and fades primaryText out.
        val newText = if (oldText === primaryText) secondaryText else primaryText

        // Stops any fade still running, so a quick second call doesn't fight the first. newText's
        // alpha is then reset to 0 below.
        oldText.animate().cancel()
        newText.animate().cancel()

        newText.text = title
        newText.alpha = 0f

        oldText.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                // Clears the faded-out view so its old text doesn't linger underneath.
                oldText.text = ""
            }
            .start()

        newText.animate()
            .alpha(1f)
            .setDuration(duration)
            .start()

        currentText = newText
    }

    fun bindCapsule(
        @DrawableRes icons: Int,
        title: String,
        onClick: () -> Unit
    ) {
        // Resets to a known state: primaryText visible, secondaryText hidden, both holding the
        // same title.
        val finalText = primaryText
        val finalAlpha = secondaryText

        finalText.animate().cancel()
        finalAlpha.animate().cancel()
        currentText = finalText

        icon.setImageResource(icons)
        finalText.apply {
            alpha = 1f
            text = title
        }
        finalAlpha.apply {
            alpha = 0f
            text = title
        }
        // Ignores clicks that come within 300 ms of the last accepted one
        setOnClickListener { v ->
            val now = System.currentTimeMillis()
            // Example: with a click accepted at 1000 ms, a click at 1200 ms is ignored and one at
            // 1300 ms runs onClick.
            if (now - lastClickTime >= 300) {
                lastClickTime = now
                onClick()
            }
        }
    }

    override fun onThemeChanged() {
        applyStyle()
    }
}
