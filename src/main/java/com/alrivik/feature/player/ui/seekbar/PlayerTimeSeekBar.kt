/*
 * Lays out a player time row: an elapsed-time label and a total-time label on either side of a
 * seek bar that takes the remaining width. The bar is a PlayerSeekBarV2 or a PlayerSeekBar, chosen
 * once in initViews from PlayerSettings.isNestedCached(). Most public methods forward to it.
 * Overlay modes, segments, emphasis and touch blocking exist only on PlayerSeekBarV2, so they do
 * nothing with the other bar. Touches that reach the row itself are shifted into the bar's
 * coordinates and handed to it, unless seekTouchBlocked is set.
 */
package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import app.ai.highlight.HighlightContentState
import app.ai.highlight.SelectionKind
import app.ai.highlight.isChapterSelected
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.player.ui.seekbarv2.PlayerSeekBarV2
import com.alrivik.feature.player.ui.seekbarv2.buildMarkers
import com.alrivik.feature.player.ui.seekbarv2.SeekBarState
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import player.seekbar.SeekbarStyle
import kotlin.collections.listOfNotNull

class PlayerTimeSeekBar : LinearLayout {

    /**
     * Stays 0 for the first two constructors; the third sets it and barRadius before initViews,
     * because initViews passes both to the bar it builds.
     */
    private var barHeight = 0
    private var barRadius = 0f
    /**
     * While true, onInterceptTouchEvent takes every gesture from the children and onTouchEvent
     * consumes it without moving the bar.
     */
    private var seekTouchBlocked = false

    var leftTimeLabel: TextView? = null
        private set

    var rightTimeLabel: TextView? = null
        private set

    var seekBar: PlayerSeekBarView? = null
        private set

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * The two fields must be assigned before initViews runs, or the bar would be built with height
     * 0 and radius 0f.
     */
    constructor(context: Context?, barHeight: Int, barRadius: Float) : super(context) {
        this.barHeight = barHeight
        this.barRadius = barRadius
        initViews()
    }

    private fun initViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        leftTimeLabel = TextView(context).apply {
            text = "00:00"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12f))
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        val leftParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            rightMargin = DimenUtils.dpToPx(4f)
        }
        addView(leftTimeLabel, leftParams)

        // The type is fixed for the row's lifetime, and later methods reach V2-only features
        // through a safe cast.
        seekBar = if (PlayerSettings.isNestedCached()) {
            PlayerSeekBarV2(context, barHeight, barRadius)
        } else {
            PlayerSeekBar(context, barHeight, barRadius)
        }
        // A width of 0 with weight 1 gives the bar whatever width the two labels leave. The 40dp
        // height holds until setRowHeight changes it.
        val seekBarParams = LayoutParams(0, DimenUtils.dpToPx(40f), 1f)
        addView(seekBar, seekBarParams)

        // Turning off clipping lets child drawing extend beyond the children's own bounds.
        clipChildren = false
        clipToPadding = false

        rightTimeLabel = TextView(context).apply {
            text = "00:00"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12f))
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        val rightParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtils.dpToPx(4f)
        }
        addView(rightTimeLabel, rightParams)
    }

    private fun setTimeLabelsAlpha(
        isActive: Boolean,
        animate: Boolean,
        activeAlpha: Float
    ) {
        // activeAlpha applies only while active; the inactive state always returns the labels to
        // full opacity.
        val targetAlpha = if (isActive) activeAlpha else 1f
        for (label in listOfNotNull(leftTimeLabel, rightTimeLabel)) {
            // Cancelling first stops a 180ms animation that is still running from later
            // overwriting the new target alpha.
            label.animate().cancel()
            if (animate) {
                label.animate()
                    .alpha(targetAlpha)
                    .setDuration(180)
                    .setInterpolator(ViewAnimators.pool.interpolator())
                    .start()
            } else {
                label.alpha = targetAlpha
            }
        }
    }

    fun updateContentState(state: HighlightContentState, durationMs: Int, barState: SeekBarState) {
        // Returns without any change when the bar is not PlayerSeekBarV2.
        val v2 = seekBar as? PlayerSeekBarV2 ?: return

        val generatedState = state as? HighlightContentState.ReadyContent
        // A highlight overlay is built only for ReadyContent with a positive duration; null from
        // buildMarkers becomes an empty marker list.
        val generatedOverlay = if (generatedState != null && durationMs > 0) {
            com.alrivik.feature.player.ui.seekbarv2.SeekBarOverlayState.Highlights(
                state.buildMarkers(durationMs) ?: emptyList()
            )
        } else {
            null
        }

        // The primary mode shows highlights only while Seeking and falls back to Anchors
        // otherwise, including when no overlay could be built.
        val primary = when (barState) {
            SeekBarState.ActiveSeekBarState.Seeking.INSTANCE -> generatedOverlay
                ?: com.alrivik.feature.player.ui.seekbarv2.SeekBarOverlayState.Anchors
            else -> com.alrivik.feature.player.ui.seekbarv2.SeekBarOverlayState.Anchors
        }
        // Any ActiveSeekBarState puts highlights, or else Anchors, in the secondary mode; every
        // other state uses None.
        val secondary = when (barState) {
            is SeekBarState.ActiveSeekBarState -> generatedOverlay
                ?: com.alrivik.feature.player.ui.seekbarv2.SeekBarOverlayState.Anchors
            else -> com.alrivik.feature.player.ui.seekbarv2.SeekBarOverlayState.None
        }
        v2.setModes(primary, secondary)

        // Null means no foreground segments. That happens when the bar is Off, the content is not
        // ready, the duration is not positive, or all chapters are selected.
        val segments = if (barState == SeekBarState.Off.INSTANCE || generatedState == null || durationMs <= 0) {
            null
        } else {
            val totalMs = durationMs.toDouble()
            val selectionState = generatedState.selectionState
            when (selectionState.kind) {
                SelectionKind.AllChapters -> null
                SelectionKind.ExcludeListed,
                SelectionKind.IncludeListed -> {
                    // Each selected chapter becomes a start/end fraction of the duration; for
                    // example, 30000–60000 ms in a 120000 ms video gives 0.25–0.5. Values are not
                    // clamped.
                    generatedState.detail.chapters
                        .filter { chapter -> selectionState.isChapterSelected(chapter) }
                        .map { chapter ->
                            com.alrivik.feature.player.ui.seekbarv2.SeekBarSegment(
                                (chapter.startMs / totalMs).toFloat(),
                                (chapter.endMs / totalMs).toFloat()
                            )
                        }
                }
            }
        }
        v2.setForegroundSegments(segments)
    }

    /**
     * Takes progress as a fraction rather than the integer scale used by setProgress;
     * notifyChanged is passed to the bar unchanged.
     */
    fun setSeekProgress(normalizedProgress: Float, notifyChanged: Boolean) {
        seekBar!!.setProgressFloat(normalizedProgress, notifyChanged)
    }

    fun setSeekBarActive(isActive: Boolean, animate: Boolean, activeAlpha: Float) {
        (seekBar as? PlayerSeekBarV2)?.setEmphasized(isActive, animate)
        setTimeLabelsAlpha(isActive, animate, activeAlpha)
    }

    fun setSeekBarActiveWithIndex(
        isActive: Boolean,
        animate: Boolean,
        activeAlpha: Float,
        seekBarItemIndex: Int
    ) {
        (seekBar as? PlayerSeekBarV2)?.setBarSize(isActive, animate, seekBarItemIndex)
        setTimeLabelsAlpha(isActive, animate, activeAlpha)
    }

    fun setTimeTexts(leftText: String?, rightText: String?, baseLabelWidth: Boolean) {
        // Both labels get the same fixed width, 48dp or 40dp, so the bar's width does not change
        // as the time text changes.
        val dp = if (baseLabelWidth) 48f else 40f
        val densityDpi = ResourceUtil.densityDpi
        val w = DimenUtils.dpToPx(dp)
        leftTimeLabel!!.layoutParams = leftTimeLabel!!.layoutParams.apply { width = w }
        rightTimeLabel!!.layoutParams = rightTimeLabel!!.layoutParams.apply { width = w }
        leftTimeLabel!!.text = leftText
        rightTimeLabel!!.text = rightText
    }

    val progress: Int
        get() = seekBar!!.getProgress()

    fun setBarChangeListener(listener: PlayerSeekBarView.BarChangeListener?) {
        seekBar!!.setBarChangeListener(listener)
    }

    fun setCacheProgress(cacheSegInfoList: List<CacheSegInfo?>?) {
        // Null entries are dropped before forwarding; a null list is passed through as null.
        seekBar!!.setCacheProgress(cacheSegInfoList?.filterNotNull()?.toMutableList())
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the bar's enabled state in step with the row's.
        seekBar!!.isEnabled = enabled
    }

    fun setMax(maxProcess: Int) {
        seekBar!!.setMax(maxProcess)
    }

    fun setProgress(i: Int) {
        // Always passes false, so changes made through this setter do not notify the bar's
        // listener.
        seekBar!!.setProgress(i, false)
    }

    fun setRowHeight(heightPx: Int) {
        // Does nothing when there is no bar; otherwise it replaces the initial 40dp height.
        val seekBar = seekBar ?: return
        val lp = seekBar.layoutParams
        lp.height = heightPx
        seekBar.layoutParams = lp
    }

    fun setSeekTouchBlocked(blocked: Boolean) {
        // Kept here for the row's own touch handling and also forwarded to the V2 bar.
        seekTouchBlocked = blocked
        (seekBar as? PlayerSeekBarV2)?.setSeekTouchBlocked(blocked)
    }

    fun setThemeData(themeData: SeekbarStyle?) {
        seekBar?.setThemeData(themeData)
    }

    fun setTimeVisible(visible: Boolean) {
        val finalVisible = visible
        leftTimeLabel!!.visibility = if (finalVisible) VISIBLE else GONE
        rightTimeLabel!!.visibility = if (finalVisible) VISIBLE else GONE
    }

    /**
     * While blocked, intercepting means no child, including the bar, receives any part of the
     * gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = seekTouchBlocked || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (seekTouchBlocked) return true
        val bar = seekBar!!
        // Moves the event into the bar's coordinates: a row x of 120 with bar.left 50 becomes 70.
        // It is shifted back afterwards so the caller's event is left unchanged.
        event.offsetLocation(-bar.left.toFloat(), -bar.top.toFloat())
        bar.onTouchEvent(event)
        event.offsetLocation(bar.left.toFloat(), bar.top.toFloat())
        // Always returns true, so the row keeps receiving the rest of the gesture.
        return true
    }
}
