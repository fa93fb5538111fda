/*
 * Builds the compact control row of a floating mini player: a horizontal strip holding play, a
 * live label, refresh, a time seek bar, fullscreen and mute, in that left-to-right order. The init
 * block creates every view, so the lateinit fields are set once construction ends. External
 * callers drive it through small setters: setPlaying and setMuted swap icons, setLive swaps the
 * seek bar for the live label and refresh button, and dimControls fades the row. Time labels are
 * computed from the page and item stores, which supply the total duration.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView
import dimenutil.DimenUtils
import player.cms.PlaybackTimeCalculator
import player.cms.TimeFormatter

class FloatingMiniBottomBarView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>
) : LinearLayout(context) {

    lateinit var playButton: ImageView
    lateinit var mLiveTextLabel: TextView
    lateinit var refreshButton: ImageView
    lateinit var seekBar: PlayerTimeSeekBar
    lateinit var fullScreenBtn: ImageView
    lateinit var muteButton: ImageView

    init {
        // Turning off clipping lets children draw beyond their own bounds and this row's padding.
        clipChildren = false
        clipToPadding = false
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        setPadding(
            DimenUtils.dpToPx(2f), 0,
            DimenUtils.dpToPx(2f), DimenUtils.dpToPx(4f)
        )

        // Buttons get ids from ViewId so other code can find them in the hierarchy.
        playButton = createControlButton(ViewId.MINI_BOTTOM_PLAY_BTN.id, "video_play.svg")
        addView(playButton)

        val liveFontSize = ResourceUtil.convertDipToPixels(context, 12f)
        mLiveTextLabel = TextView(context).apply {
            text = ResourceUtil.getString(R.string.video_play_live_label)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, liveFontSize)
            setTextColor(-0x1)
            setSingleLine()
        }
        addView(
            mLiveTextLabel,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        )
        mLiveTextLabel.visibility = GONE

        refreshButton = createControlButton(ViewId.MINI_BOTTOM_REFRESH_BTN.id, "video_refresh.svg")
        addView(refreshButton)
        refreshButton.visibility = GONE

        // The seek bar starts disabled at 0 of 100; this class never enables it or changes its
        // progress, apart from blocking touch through setSeekTouchBlocked.
        seekBar = PlayerTimeSeekBar(
            context,
            DimenUtils.dpToPx(4f),
            DimenUtils.dpToPx(3f).toFloat()
        )
        seekBar.setMax(100)
        seekBar.setProgress(0)
        seekBar.isEnabled = false
        // Width 0 with weight 1 makes the seek bar take all space left by the fixed 44dp buttons,
        // pushing fullscreen and mute to the right edge.
        addView(
            seekBar,
            LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
        )

        fullScreenBtn = createControlButton(
            ViewId.MINI_BOTTOM_FULLSCREEN_BTN.id,
            "video_fullscreen2.png"
        )
        addView(fullScreenBtn)

        // Mute starts hidden and nothing here shows it; setMuted only changes its icon.
        muteButton = createControlButton(ViewId.MINI_BUTTON_MUTE_BTN.id, "video_volume_bottom.svg")
        muteButton.visibility = GONE
        addView(muteButton)
    }

    /**
     * Each button is a 44dp square with 10dp padding on every side, leaving a 24dp area for the
     * icon.
     */
    private fun createControlButton(id: Int, iconName: String): ImageView {
        val padding: Int = DimenUtils.dpToPx(10f)
        val size: Int = DimenUtils.dpToPx(44f)
        val btn = PressEffectImageView(context)
        btn.setImageDrawable(ResourceUtil.getDrawable(iconName))
        btn.setPadding(
            padding, padding, padding, padding
        )
        btn.id = id
        btn.layoutParams = LayoutParams(size, size)
        return btn
    }

    /**
     * The seek bar dims through its own call using the emphasized mini bar height; every other
     * child, including hidden ones, has pending animations canceled and its alpha set to 0.5 when
     * dimmed or 1 when not.
     */
    fun dimControls(dim: Boolean, immediately: Boolean) {
        val barHeight = ResourceUtil.getDimension(R.dimen.player_seek_bar_mini_emphasized_height).toInt()
        seekBar.setSeekBarActiveWithIndex(dim, immediately, 0.5f, barHeight)
        val alpha = if (dim) 0.5f else 1f
        val others = (0 until childCount).map { getChildAt(it) }.filter { it !== seekBar }
        others.forEach { view ->
            view.animate().cancel()
            if (immediately) {
                view.animate()
                    .alpha(alpha)
                    .setDuration(180)
                    .setInterpolator(ViewAnimators.pool)
                    .start()
            } else {
                view.alpha = alpha
            }
        }
    }

    /**
     * The total comes from PlaybackTimeCalculator rather than directly from durationMs. If the
     * total is at least 3,600,000 ms (one hour), the current time is formatted with hours too, so
     * a 4,000,000 ms video shows both labels in the hour format even at position 0.
     */
    fun updateTimeLabels(baseTimeMs: Int, durationMs: Int) {
        val totalMs = PlaybackTimeCalculator.resolveDurationMs(pageStore, itemStore, durationMs)
        val tf = TimeFormatter
        val totalTime: String = tf.formatDuration(totalMs)
        val hasHour = totalMs >= 3_600_000L
        seekBar.setTimeTexts(tf.formatTime(baseTimeMs.toLong(), hasHour), totalTime, hasHour)
    }

    fun getLeftTimeLabel(): TextView? = seekBar.leftTimeLabel

    fun getRightTimeLabel(): TextView? = seekBar.rightTimeLabel

    /**
     * The seek bar becomes INVISIBLE rather than GONE so it keeps its weighted space and the
     * buttons after it stay at the right edge; the label and refresh button are GONE when not live
     * so they take no room.
     */
    fun setLive(live: Boolean) {
        if (live) {
            seekBar.setVisibility(INVISIBLE)
            mLiveTextLabel.visibility = VISIBLE
            refreshButton.visibility = VISIBLE
        } else {
            seekBar.setVisibility(VISIBLE)
            mLiveTextLabel.visibility = GONE
            refreshButton.visibility = GONE
        }
    }

    fun setMuted(muted: Boolean) {
        muteButton.setImageDrawable(
            ResourceUtil.getDrawable(if (muted) "video_volume_bottom_mute.svg" else "video_volume_bottom.svg")
        )
    }

    fun setPlaying(playing: Boolean) {
        playButton.setImageDrawable(ResourceUtil.getDrawable(if (playing) "video_pause.svg" else "video_play.svg"))
    }

    fun setSeekTouchBlocked(blocked: Boolean) {
        seekBar.setSeekTouchBlocked(blocked)
    }
}
