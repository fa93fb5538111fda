/*
 * Full-cover eye-care blocking panel that inflates its layout over a nearly opaque dark backdrop
 * and consumes taps. bind copies the icon, texts and settings visibility from a state object and
 * wires three click listeners: for the settings link, the backdrop and the content block.
 * dispatchTouchEvent keeps parents from intercepting a gesture from its down to its up or cancel.
 * On each measure pass, onMeasure picks small or regular sizes for the icon, margins, text and
 * arrow, then delegates to FrameLayout.
 */
package com.alrivik.feature.player.ui.eyecare

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import util.FontUtils

class EyeCareBlockPanelView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    /**
     * When true, forces the small sizing regardless of measured height. Only bind sets it.
     */
    private var compact = false

    private val contentView: View
    private val icon: ImageView
    private val title: TextView
    private val description: View
    private val subtitle: TextView
    private val settings: TextView

    init {
        inflate(context, R.layout.cloud_oblenex_eye_care_block_panel, this)
        // Alpha 0xF2 is about 95% opaque.
        setBackgroundColor(0xF2111111.toInt())
        // Clickable so taps on the backdrop stop here instead of reaching views underneath.
        isClickable = true

        contentView = findViewById(R.id.eye_care_block_content)
        icon = findViewById(R.id.eye_care_block_icon)
        title = findViewById<TextView>(R.id.eye_care_block_title).apply {
            FontUtils.setFontWeight(this, 600)
        }
        description = findViewById(R.id.eye_care_block_description)
        subtitle = findViewById(R.id.eye_care_block_subtitle)
        settings = findViewById<TextView>(R.id.eye_care_block_settings).apply {
            // Placed in the right compound slot at 16dp, the regular size, and onMeasure resizes
            // it for the small layout.
            val drawable = ResourceUtil.getTintedDrawable("cloud_oblenex_arrow.svg", Color.WHITE, 320)
            val iconSize = DimenUtils.dpToPx(16f)
            drawable?.setBounds(0, 0, iconSize, iconSize)
            setCompoundDrawables(null, null, drawable, null)
        }
    }

    fun bind(state: EyeCareBlockPanelUiState, compact: Boolean) {
        this.compact = compact
        icon.setImageDrawable(ResourceUtil.getDrawable(state.iconRes))
        title.text = state.title
        subtitle.text = state.subtitle
        settings.visibility = if (state.showSettings) VISIBLE else GONE
        settings.setOnClickListener(EyeCareTopClickListener(state))

        setOnClickListener(EyeCareSecondClickListener(state))
        contentView.setOnClickListener(EyeCareThirdClickListener(state))
        // Requests layout so onMeasure re-evaluates sizes with the new compact flag and settings
        // visibility.
        requestLayout()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val requestDisallowInterceptTouchEvent = ev.actionMasked == MotionEvent.ACTION_DOWN
        if (requestDisallowInterceptTouchEvent) {
            // Set before children see the down event, so a scrolling ancestor cannot take over the
            // gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        val cancelDisallowInterceptTouchEvent =
            ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL
        if (cancelDisallowInterceptTouchEvent) {
            // Released only after dispatch on up or cancel, so the parent can intercept again on
            // the next gesture.
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return dispatchTouchEvent
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpec = MeasureSpec.getSize(heightMeasureSpec)
        // && binds tighter than ||. Small means compact, or a bounded height below 240dp. For
        // example, AT_MOST 200dp gives small, while UNSPECIFIED is small only when compact.
        val isSmall = compact || heightMode != MeasureSpec.UNSPECIFIED && heightSpec < DimenUtils.dpToPx(240f)

        // True only in the small layout with settings shown, and it shrinks the subtitle to 10dp
        // text and a 12dp minimum height.
        val isConfigsVisible = isSmall && settings.visibility == VISIBLE

        // Layout params change before super.onMeasure, so the new sizes apply in this same pass.
        icon.layoutParams.height = DimenUtils.dpToPx(if (isSmall) 48f else 72f)

        (title.layoutParams as LinearLayout.LayoutParams).topMargin =
            DimenUtils.dpToPx(if (isSmall) 21f else 32f)

        (description.layoutParams as LinearLayout.LayoutParams).topMargin =
            DimenUtils.dpToPx(if (isSmall) 8f else 12f)

        (settings.layoutParams as LinearLayout.LayoutParams).apply {
            marginStart = DimenUtils.dpToPx(if (isSmall) 8f else 12f)
            // Resolves marginStart into a left or right margin for the current direction, because
            // params were mutated directly.
            resolveLayoutDirection(layoutDirection)
        }

        title.minimumHeight = DimenUtils.dpToPx(if (isSmall) 22f else 26f)
        subtitle.minimumHeight = DimenUtils.dpToPx(if (isConfigsVisible) 12f else 18f)
        settings.minimumHeight = DimenUtils.dpToPx(if (isSmall) 12f else 18f)

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isSmall) 16f else 20f)
        FontUtils.setFontWeight(title, if (isSmall) 500 else 600)
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isConfigsVisible) 10f else 13f)
        settings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isSmall) 10f else 13f)

        val iconSize = DimenUtils.dpToPx(if (isSmall) 12f else 16f)
        // Index 2 is the right drawable. Bounds reset only when the height differs, so repeated
        // passes at one size leave it untouched.
        settings.compoundDrawables[2]?.also { drawable ->
            if (drawable.bounds.height() != iconSize) {
                drawable.setBounds(0, 0, iconSize, iconSize)
                settings.setCompoundDrawables(null, null, drawable, null)
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * JvmField exposes it to Java as a plain static field rather than a getter.
         */
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
