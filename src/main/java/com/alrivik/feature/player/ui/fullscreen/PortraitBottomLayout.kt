/*
 * Builds the bottom controls of the portrait full-screen player as a vertical stack: a speed row,
 * the seek bar, and a function row holding an episode-selection button. The init block creates the
 * speed row and the episode button. bindControls must then be called once to insert the supplied
 * seek bar, speed, svip and strongTip views and to install the touch delegate. setVipPlacement
 * later moves svip between the function row and the speed row. onLayout keeps the shared hitRect
 * in step with the seek bar, so SeekBarTouchDelegate can route nearby touches to it.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.ui.widget.PressEffectContainerView
import dimen.DimenUtils

internal class PortraitBottomLayout(
    context: Context
) : LinearLayout(context) {
    /**
     * Holds the speed view and strongTip, and also svip after setVipPlacement moves it here; the
     * 20dp minimum height keeps the row from shrinking below that when its children are smaller.
     */
    val speedRow = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = DimenUtils.dpToPx(20f)
    }
    /**
     * Holds the episode button, followed by svip; setVipPlacement sets the whole row to GONE when
     * svip leaves it.
     */
    val functionRow = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Episode-selection button: a left icon, the title and count text row, and a right arrow, on a
     * translucent white rounded background; its click listener comes from setActionListener.
     */
    private val actionView = PressEffectContainerView(context).apply {
        id = ViewId.FULL_ANTHOLOGY_BTN.id
        background = GradientDrawable().apply {
            setColor(0x26FFFFFF)
            cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        }
    }
    /**
     * Title part of the button; only this text ellipsizes, because textRow caps its maxWidth at
     * measure time.
     */
    private val episodeText = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        setTextColor(Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        includeFontPadding = false
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        text = "选集"
    }
    /**
     * Count suffix, never ellipsized; its full width is reserved before the title is sized.
     */
    private val countText = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        setTextColor(Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        includeFontPadding = false
        isSingleLine = true
    }
    /**
     * Shared with SeekBarTouchDelegate by reference: onLayout rewrites it in place, so the
     * delegate tests the latest enlarged bounds without being recreated.
     */
    private val hitRect = Rect()
    private var currentSeekBar: PlayerTimeSeekBar? = null

    /**
     * Call once, before setVipPlacement; each passed view must have no parent yet, since addView
     * throws for a view that is already attached. The resulting child order is speedRow, seekBar,
     * functionRow.
     */
    fun bindControls(
        seekBar: PlayerTimeSeekBar,
        speed: View,
        svip: View,
        strongTip: View
    ) {
        currentSeekBar = seekBar
        touchDelegate = SeekBarTouchDelegate(seekBar, hitRect)

        speedRow.run {
            // Speed takes the leftover width with weight 1, which pushes strongTip to the right
            // end at a fixed 172x28dp.
            addView(speed, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(strongTip, LayoutParams(DimenUtils.dpToPx(172f), DimenUtils.dpToPx(28f)))
        }

        addView(
            seekBar,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dpToPx(6f)
                bottomMargin = DimenUtils.dpToPx(6f)
                // Negative side margins let the seek bar extend 5dp past the 20dp padding on each
                // side; clipChildren and clipToPadding are off, so that overhang is still drawn.
                leftMargin = -DimenUtils.dpToPx(5f)
                rightMargin = -DimenUtils.dpToPx(5f)
            }
        )
        addView(functionRow, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40f)))
        // svip starts in functionRow after actionView, and setVipPlacement can move it later.
        functionRow.addView(
            svip,
            LayoutParams(DimenUtils.dpToPx(38f), DimenUtils.dpToPx(18f)).apply {
                leftMargin = DimenUtils.dpToPx(20f)
            }
        )
    }

    /**
     * A null or blank title falls back to the default label. The count suffix appears only for a
     * positive total, so null, 0 or -1 give an empty suffix and 12 gives the suffix built with 12.
     * INVISIBLE rather than GONE keeps the button's space, so svip does not shift.
     */
    fun setEpisodeInfo(show: Boolean, seriesTitle: String?, totalCount: Int?) {
        actionView.visibility = if (show) View.VISIBLE else View.INVISIBLE
        episodeText.text = seriesTitle?.ifBlank { null } ?: "选集"
        countText.text = totalCount?.takeIf { it > 0 }?.let { " · 共${it}集" }.orEmpty()
        // The spoken description joins both shown parts.
        actionView.contentDescription = "${episodeText.text}${countText.text}"
    }

    /**
     * With inFunctionRow the row is shown, the seek bar keeps a 6dp gap below it, and svip goes to
     * functionRow. Otherwise the row is GONE, the gap drops to 0, and svip moves to the end of
     * speedRow. Margins and parents change only when they differ, so repeated calls trigger no
     * extra layout or re-add.
     */
    fun setVipPlacement(inFunctionRow: Boolean, svip: View) {
        functionRow.visibility = if (inFunctionRow) View.VISIBLE else View.GONE
        // Skipped before bindControls, in which case only the row visibility and the svip move
        // take effect.
        currentSeekBar?.let { seekBar ->
            val layoutParams = seekBar.layoutParams as LayoutParams
            val bottomMargin = if (inFunctionRow) DimenUtils.dpToPx(6f) else 0
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin
                seekBar.layoutParams = layoutParams
            }
        }
        val target = if (inFunctionRow) functionRow else speedRow
        if (svip.parent !== target) {
            (svip.parent as? ViewGroup)?.removeView(svip)
            target.addView(
                svip,
                LayoutParams(DimenUtils.dpToPx(38f), DimenUtils.dpToPx(18f)).apply {
                    leftMargin = DimenUtils.dpToPx(20f)
                }
            )
        }
    }

    fun setActionListener(listener: OnClickListener) {
        actionView.setOnClickListener(listener)
    }

    /**
     * Recomputes hitRect after the children are placed, in this layout's coordinates. Example: if
     * 40dp is 120px and the bar is 50px tall, extraHeight is 70 and the rect grows 35px up and
     * down. A bar 120px or taller gets no growth, and an odd extra loses one pixel to integer
     * division.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Grow the seek bar's touch area vertically to at least 40dp
        currentSeekBar?.let { seekBar ->
            seekBar.getHitRect(hitRect)
            val extraHeight = (DimenUtils.dpToPx(40f) - seekBar.height).coerceAtLeast(0)
            hitRect.inset(0, -(extraHeight / 2))
        }
    }

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        setPadding(
            DimenUtils.dpToPx(20f),
            DimenUtils.dpToPx(20f),
            DimenUtils.dpToPx(20f),
            DimenUtils.dpToPx(34f)
        )
        // speedRow is the first child, and bindControls appends the seek bar and function row
        // below it.
        addView(speedRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        actionView.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.cd_player_portrait_album)
            },
            FrameLayout.LayoutParams(DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f), Gravity.START or Gravity.CENTER_VERTICAL).apply {
                leftMargin = DimenUtils.dpToPx(12f)
            }
        )
        // Leaves room for the episode count so only the title gets ellipsized
        val textRow = object : LinearLayout(context) {
            // Measures countText without a width limit first, then caps the title at the rest.
            // Example: 200px available and a 60px count leave the title at most 140px; a count
            // wider than the space clamps the cap to 0.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                countText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
                val width = MeasureSpec.getSize(widthMeasureSpec)
                episodeText.maxWidth = (width - countText.measuredWidth).coerceAtLeast(0)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }.apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(episodeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        actionView.addView(
            textRow,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(20f),
                Gravity.CENTER_VERTICAL
            ).apply {
                // The 32dp left margin clears the 16dp icon placed at 12dp; the 30dp right margin
                // clears the 16dp arrow placed 10dp from the end.
                leftMargin = DimenUtils.dpToPx(32f)
                rightMargin = DimenUtils.dpToPx(30f)
            }
        )
        actionView.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.cd_player_portrait_arrow)
            },
            FrameLayout.LayoutParams(DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f), Gravity.END or Gravity.CENTER_VERTICAL).apply {
                rightMargin = DimenUtils.dpToPx(10f)
            }
        )
        // Weight 1 gives the button all function-row width that svip does not take.
        functionRow.addView(actionView, LayoutParams(0, DimenUtils.dpToPx(40f), 1f))
    }

    // Forwards a gesture to the seek bar when it starts inside the enlarged hit rect
    private class SeekBarTouchDelegate(
        private val seekBar: PlayerTimeSeekBar,
        private val rect: Rect
    ) : TouchDelegate(rect, seekBar) {
        /**
         * Decided on ACTION_DOWN and kept for the whole gesture, so moves that leave the rect
         * still reach the seek bar until UP or CANCEL.
         */
        private var tracking = false

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                tracking = rect.contains(event.x.toInt(), event.y.toInt())
            }
            // Gestures that began outside the rect return false and fall through to this layout's
            // own handling.
            if (!tracking) {
                return false
            }
            // The copy is shifted from this layout's coordinates into the seek bar's own
            // coordinates by its left and top. It is recycled after dispatch, and the original
            // event is left unchanged.
            val dispatchEvent = MotionEvent.obtain(event).apply {
                offsetLocation(-seekBar.left.toFloat(), -seekBar.top.toFloat())
            }
            val handled = seekBar.dispatchTouchEvent(dispatchEvent)
            dispatchEvent.recycle()
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                tracking = false
            }
            return handled
        }
    }
}
