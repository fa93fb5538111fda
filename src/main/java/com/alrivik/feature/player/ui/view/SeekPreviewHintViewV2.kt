/*
 * Builds a vertical card with an image slot above a row made of the position text, a divider icon
 * and a dimmer duration text. Callers push strings and an optional bitmap through the setters.
 * Whether the image shows follows the last bitmap given, and any hide of the whole card clears
 * that bitmap. The style switch only resizes the image slot; the text row is untouched.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.DimenUtil.dpToPxFloat
import util.FontUtils.dpToPx
import util.FontUtils.setFontWeight

/**
 * Seek preview of the nested (V2) player: a rounded thumbnail above a "position / duration" line,
 * in the same dark pill as [ProgressHintView]. Without a thumbnail only the text line shows.
 * The series-play style uses a smaller thumbnail.
 */
class SeekPreviewHintViewV2(context: Context) : LinearLayout(context) {
    private val previewImage: ImageView
    private val positionText: TextView
    private val durationText: TextView
    /**
     * Read by previewLayoutParams. It is false at construction, so init lays out the 160x90dp
     * slot.
     */
    private var seriesPlayStyle = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The bottom padding is 8dp against 4dp on the other sides, giving the text row more room
        // below than the thumbnail has above.
        setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(8))
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPxFloat(8)
            setColor(0xE6333333.toInt())
            setStroke(dpToPx(1), 0x26EEEEEE)
        }

        previewImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = GradientDrawable().apply {
                cornerRadius = dpToPxFloat(6)
                setColor(Color.BLACK)
            }
            // Clips the bitmap to the rounded background's outline. Without it, CENTER_CROP images
            // would draw square corners over the 6dp rounding.
            clipToOutline = true
            // Starts GONE, so until setPreviewBitmap gets a non-null bitmap the card measures as
            // the text row alone.
            visibility = GONE
        }
        addView(previewImage, previewLayoutParams())

        val textLine = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
        }
        positionText = createTextView(Color.WHITE)
        // The position text, divider and duration text go in this order, left to right, in one
        // centered horizontal row.
        textLine.addView(positionText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        textLine.addView(
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(R.drawable.cd_player_progress_hint_divider)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LayoutParams(dpToPx(16), dpToPx(16))
        )
        // White at partial alpha, so the duration reads dimmer than the white position text.
        durationText = createTextView(0x80FFFFFF.toInt())
        textLine.addView(durationText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(
            textLine,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = dpToPx(6)
            }
        )
    }

    private fun createTextView(color: Int): TextView {
        return TextView(context).apply {
            setSingleLine(true)
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTextColor(color)
            // The size is given in pixels converted from dp, so it follows screen density but not
            // the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14))
            setFontWeight(this, 500)
        }
    }

    /** 160x90dp, or 120x68dp in the series-play style. */
    private fun previewLayoutParams(): LayoutParams {
        return if (seriesPlayStyle) {
            LayoutParams(dpToPx(120), dpToPx(68))
        } else {
            LayoutParams(dpToPx(160), dpToPx(90))
        }
    }

    fun setPreviewPosition(position: String?) {
        // A null position shows as empty text rather than the text "null".
        positionText.text = position.orEmpty()
    }

    fun setDuration(duration: String?) {
        durationText.text = duration.orEmpty()
    }

    /** A null bitmap (no thumbnail yet) hides the image and leaves the text line. */
    fun setPreviewBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            previewImage.setImageBitmap(null)
            previewImage.visibility = GONE
        } else {
            previewImage.setImageBitmap(bitmap)
            previewImage.visibility = VISIBLE
        }
    }

    fun setSeriesPlayStyle(seriesPlay: Boolean) {
        // An unchanged style returns early, so repeated calls do not reassign layout params and
        // request a new layout.
        if (seriesPlayStyle == seriesPlay) return
        seriesPlayStyle = seriesPlay
        // Replacing the image's layout params re-measures only the thumbnail slot. The text row
        // and the card padding stay as built in init.
        previewImage.layoutParams = previewLayoutParams()
    }

    override fun setVisibility(visibility: Int) {
        // This runs for both INVISIBLE and GONE, and the view is hidden first before the bitmap is
        // cleared.
        super.setVisibility(visibility)
        // Hidden, the old thumbnail is dropped so the next showing does not flash it.
        if (visibility != VISIBLE) {
            setPreviewBitmap(null)
        }
    }
}
