/*
 * Implements a subtitle settings panel that turns user choices on text size, colour, background
 * alpha, vertical position and timing delay into calls on a SettingListener, and redraws itself
 * from a SubtitleSettingInfo through applySettings. Radio groups, the seek bar and the position
 * rows report only real user input, so a programmatic refresh does not echo values back to the
 * listener. After any change, updateResetState compares the visible controls with a fixed default
 * combination and tints the reset icon and label to match. The listener must be set before user
 * input, since every callback is a no-op while it is null.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import java.util.Locale

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil

import delay.SubtitleDelayConfig

/**
 * A FrameLayout hosting the inflated panel, and the only code that reads or writes the view fields
 * below.
 */
class CloudVideoSubtitlePanelSettingView(context: Context): FrameLayout(context) {
    private lateinit var rootView: View

    private var tipIcon: ImageView? = null

    private var resetIcon: ImageView? = null
    private var resetText: TextView? = null

    private var delayReduceIcon: ImageView? = null
    private var delayAddIcon: ImageView? = null

    private var textSizeGroup: RadioGroup? = null
    private var textColorGroup: RadioGroup? = null

    private var backgroundSeekBar: SeekBar? = null
    private var backgroundValueText: TextView? = null

    private var positionBottomLayout: ConstraintLayout? = null
    private var positionBottomSelected: ImageView? = null
    private var positionMiddleLayout: ConstraintLayout? = null
    private var positionMiddleSelected: ImageView? = null
    private var positionTopLayout: ConstraintLayout? = null
    private var positionTopSelected: ImageView? = null

    private var delayValueText: TextView? = null

    /**
     * Callbacks the panel drives. adjustDelay receives a signed step and returns the resulting
     * total delay, which the panel displays after dividing it by 1000 as seconds. setTextPosition
     * receives only 0.06f, 0.5f or 0.92f, and setTextAlpha receives seek bar progress divided by
     * 100.
     */
    interface SettingListener {
        fun setTextPosition(position: Float)
        fun setTextAlpha(alpha: Float)
        fun setTextSize(size: Int)
        fun setTextColor(color: String)
        fun adjustDelay(delay: Long): Long
        fun onReset()
        fun onTipClick()
        fun onDismiss()
    }

    /**
     * Null until setListener runs, so any earlier interaction changes only the panel's own views.
     */
    private var listener: SettingListener? = null

    fun setListener(listener: SettingListener) {
        this.listener = listener
    }

    /**
     * True while the user drags the background seek bar, so applySettings does not move the thumb
     * under the user's finger. Cleared in onStopTrackingTouch.
     */
    var alphaAdjusting: Boolean = false

    init {
        // With this view as root and attach on, inflate returns this FrameLayout itself, so
        // rootView is the whole panel and the empty click listener below covers all of it.
        rootView = View.inflate(context, R.layout.cloud_oblenex_subtitle_panel_setting_view, this)
        // Consume clicks on the panel background
        rootView.setOnClickListener { }

        tipIcon = rootView.findViewById(R.id.iv_tip)
        tipIcon?.setOnClickListener {
            listener?.onTipClick()
        }
        tipIcon?.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "cloud_oblenex_subtitle_setting_tip.svg",
                Color.parseColor("#959495"),
                480
            )
        )

        resetIcon = rootView.findViewById(R.id.iv_reset)
        resetIcon?.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "cloud_oblenex_subtitle_setting_reset.svg",
                Color.parseColor("#959495"),
                480
            )
        )
        resetText = rootView.findViewById(R.id.tv_reset)

        resetIcon?.setOnClickListener {
            listener?.onReset()
        }

        resetText?.setOnClickListener {
            listener?.onReset()
        }


        val findViewById = rootView.findViewById<ImageView>(R.id.iv_text_position_bottom)
        findViewById?.setImageDrawable(
            ResourceUtil.getDrawable(
                "cloud_oblenex_subtitle_setting_text_position_bottom.png"
            )
        )
        val findViewById1 = rootView.findViewById<ImageView>(R.id.iv_text_position_top)
        findViewById1?.setImageDrawable(
            ResourceUtil.getDrawable(
                "cloud_oblenex_subtitle_setting_text_position_top.png"
            )
        )
        val findViewById2 = rootView.findViewById<ImageView>(R.id.iv_text_position_middle)
        findViewById2?.setImageDrawable(
            ResourceUtil.getDrawable(
                "cloud_oblenex_subtitle_setting_text_position_middle.png"
            )
        )


        delayReduceIcon = rootView.findViewById(R.id.iv_text_delay_setting_reduce)
        delayReduceIcon?.setImageDrawable(
            ResourceUtil.getDrawable(
                "cloud_oblenex_subtitle_setting_text_delay_reduce.png"
            )
        )
        delayAddIcon = rootView.findViewById(R.id.iv_text_delay_setting_add)
        delayAddIcon?.setImageDrawable(
            ResourceUtil.getDrawable(
                "cloud_oblenex_subtitle_setting_text_delay_add.png"
            )
        )

        textSizeGroup = rootView.findViewById(R.id.rg_text_size_setting)
        // Sizes map to 16, 18, 20 and 24. The isPressed check limits the callback to touches. A
        // check() from applySettings leaves the button unpressed and is skipped here, which is
        // also why applySettings calls updateResetState itself. A null button, as when no id is
        // checked, still goes through, but no branch matches it.
        textSizeGroup?.setOnCheckedChangeListener { group, checkedId ->
            val button: CompoundButton? = group.findViewById(checkedId)
            if (button == null || button.isPressed) {
                when (checkedId) {
                    R.id.rb_text_size_small -> listener?.setTextSize(16)
                    R.id.rb_text_size_default -> listener?.setTextSize(18)
                    R.id.rb_text_size_big -> listener?.setTextSize(20)
                    R.id.rb_text_size_large -> listener?.setTextSize(24)
                }
                updateResetState()
            }
        }

        textColorGroup = rootView.findViewById(R.id.rg_text_color_setting)
        // Same guard as the size group: only pressed buttons, or a missing one, reach the
        // listener. Each radio id sends one fixed hex string, and applySettings maps exactly the
        // same strings back to ids.
        textColorGroup?.setOnCheckedChangeListener { group, checkedId ->
            val button: CompoundButton? = group.findViewById(checkedId);
            if (button == null || button.isPressed) {
                when (checkedId) {
                    R.id.rb_text_color_white -> listener?.setTextColor("#FFFFFF")
                    R.id.rb_text_color_blue -> listener?.setTextColor("#0A96FF")
                    R.id.rb_text_color_cyan -> listener?.setTextColor("#13D3F5")
                    R.id.rb_text_color_light_blue -> listener?.setTextColor("#9BD5FF")
                    R.id.rb_text_color_yellow -> listener?.setTextColor("#FFE69B")
                    R.id.rb_text_color_red -> listener?.setTextColor("#FF453A")
                    R.id.rb_text_color_pink -> listener?.setTextColor("#FF4299")
                    R.id.rb_text_color_purple -> listener?.setTextColor("#A9A1FF")
                }
                updateResetState()
            }
        }

        backgroundSeekBar = rootView.findViewById(R.id.sb_text_background_setting)
        backgroundValueText = rootView.findViewById(R.id.tv_text_background_value)
        backgroundSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is scaled to a fraction, for example 35 gives 0.35f, and the label
                // shows "35%".
                val realAlpha = progress.toFloat() / 100
                // Programmatic progress changes skip this block, so applySettings cannot trigger
                // setTextAlpha.
                if (fromUser) {
                    alphaAdjusting = true
                    backgroundValueText?.text = "$progress%"
                    listener?.setTextAlpha(realAlpha)
                    updateResetState()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Sends the final value once more when the drag ends, then clears alphaAdjusting so
            // later applySettings calls may move the thumb again.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    backgroundValueText?.text = "${it.progress.toInt()}%"
                    listener?.setTextAlpha(it.progress.toFloat() / 100)
                    alphaAdjusting = false
                }
            }
        })

        positionBottomLayout = rootView.findViewById(R.id.cl_text_position_bottom)
        positionBottomSelected = rootView.findViewById(R.id.iv_text_position_bottom_selected)
        // The three rows send the same value to the listener and to updatePositionSelection, so
        // the highlight always matches what was reported.
        positionBottomLayout?.setOnClickListener {
            listener?.setTextPosition(0.06f)
            updatePositionSelection(0.06f)
        }

        positionMiddleLayout = rootView.findViewById(R.id.cl_text_position_middle)
        positionMiddleSelected = rootView.findViewById(R.id.iv_text_position_middle_selected)
        positionMiddleLayout?.setOnClickListener {
            listener?.setTextPosition(0.5f)
            updatePositionSelection(0.5f)
        }

        positionTopLayout = rootView.findViewById(R.id.cl_text_position_top)
        positionTopSelected = rootView.findViewById(R.id.iv_text_position_top_selected)
        positionTopLayout?.setOnClickListener {
            listener?.setTextPosition(0.92f)
            updatePositionSelection(0.92f)
        }
        delayValueText = rootView.findViewById(R.id.tv_text_delay_setting_value)
        // The listener returns the new total delay, and a null result from a missing listener
        // shows as zero. Reduce below sends the same step negated.
        delayAddIcon?.setOnClickListener {
            val adjustDelay =
                listener?.adjustDelay(SubtitleDelayConfig.getDelayStep())
            updateDelayText(adjustDelay ?: 0L)
        }
        delayReduceIcon?.setOnClickListener {
            val adjustDelay =
                listener?.adjustDelay(-SubtitleDelayConfig.getDelayStep())
            updateDelayText(adjustDelay ?: 0L)
        }
    }

    /**
     * Reset controls use the #959495 tint only when size is default, colour is white, the label
     * reads "50%", the delay text trims to "0.00s" and the bottom position marker is visible. Any
     * other combination tints them #FFFFFF. It compares displayed text, not stored numbers, so the
     * defaults depend on the label and string formats used elsewhere in this class.
     */
    private fun updateResetState() {
        val checkedId1 = textSizeGroup?.checkedRadioButtonId
        val checkedId2 = textColorGroup?.checkedRadioButtonId
        val backgroundValue = backgroundValueText?.text
        val delayValue = delayValueText?.text?.trim()
        // Despite the name, this tests the bottom row's marker, the one updatePositionSelection
        // shows for 0.06f and for any unmatched value.
        val topPositionSelected = positionBottomSelected?.visibility == View.VISIBLE
        if (checkedId1 == R.id.rb_text_size_default
            && checkedId2 == R.id.rb_text_color_white
            && backgroundValue == "50%"
            && delayValue == "0.00s"
            && topPositionSelected
            ) {
            resetText?.setTextColor(Color.parseColor("#959495"))
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "cloud_oblenex_subtitle_setting_reset.svg",
                    Color.parseColor("#959495"),
                    320
                )
            )
        } else {
            resetText?.setTextColor(Color.parseColor("#FFFFFF"))
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "cloud_oblenex_subtitle_setting_reset.svg",
                    Color.parseColor("#FFFFFF"),
                    320
                )
            )
        }
    }

    /**
     * Converts milliseconds to signed seconds with two decimals before passing them into the
     * string resource. For example 250 gives "+0.25", -500 gives "-0.50", and 0 gives "0.00" with
     * no sign, because only values above zero get a plus. Locale.US keeps a dot as the decimal
     * separator, so the reset check can match its fixed text.
     */
    private fun updateDelayText(delay: Long) {
        delayValueText?.let {
            it.text = resources.getString(
                R.string.video_subtitle_offset_time_value_unit,
                try {
                    String.format(Locale.US, "%.2f", delay / 1000.0).run {
                        if (delay / 1000.0 > 0.0) {
                            "+$this"
                        } else {
                            this
                        }
                    }
                } catch (e: Exception) {
                    " 0.00"
                }
            )
        }
        // Delay changes from clicks or from applySettings both refresh the reset tint here.
        updateResetState()
    }

    /**
     * Highlights exactly one row and hides the other two markers. Matching uses exact float
     * equality, so only 0.5f and 0.92f select middle and top. Everything else, including 0.06f,
     * selects bottom.
     */
    private fun updatePositionSelection(value: Float) {
        when (value) {
            0.5f -> {
                positionMiddleLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_text_position_selector_bg)
                positionMiddleSelected?.visibility = View.VISIBLE
                positionMiddleSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                positionBottomLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionBottomSelected?.visibility = View.GONE
                positionBottomSelected?.setImageResource(0)
                positionTopLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionTopSelected?.visibility = View.GONE
                positionTopSelected?.setImageResource(0)
            }

            0.92f -> {
                positionTopLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_text_position_selector_bg)
                positionTopSelected?.visibility = View.VISIBLE
                positionTopSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                positionBottomLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionBottomSelected?.visibility = View.GONE
                positionBottomSelected?.setImageResource(0)
                positionMiddleLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionMiddleSelected?.visibility = View.GONE
                positionMiddleSelected?.setImageResource(0)
            }

            else -> {
                positionBottomLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_text_position_selector_bg)
                positionBottomSelected?.visibility = View.VISIBLE
                positionBottomSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                positionMiddleLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionMiddleSelected?.visibility = View.GONE
                positionMiddleSelected?.setImageResource(0)
                positionTopLayout?.setBackgroundResource(R.drawable.cloud_oblenex_subtitle_setting_item_bg)
                positionTopSelected?.visibility = View.GONE
                positionTopSelected?.setImageResource(0)
            }
        }
        updateResetState()
    }

    /**
     * Pushes stored settings into the controls without calling the listener. Sizes or colours
     * outside the listed values leave that group's selection as it was.
     */
    fun applySettings(settingInfo: SubtitleSettingInfo) {
        // textSize is truncated to Int before matching, so only values that truncate to 16, 18, 20
        // or 24 select a button.
        when (settingInfo.textSize.toInt()) {
            16 -> textSizeGroup?.check(R.id.rb_text_size_small)
            18 -> textSizeGroup?.check(R.id.rb_text_size_default)
            20 -> textSizeGroup?.check(R.id.rb_text_size_big)
            24 -> textSizeGroup?.check(R.id.rb_text_size_large)
        }
        // Needed because check() does not count as a press, so the group listener skips its own
        // updateResetState call.
        updateResetState()

        when (settingInfo.textColor) {
            "#FFFFFF" -> textColorGroup?.check(R.id.rb_text_color_white)
            "#0A96FF" -> textColorGroup?.check(R.id.rb_text_color_blue)
            "#13D3F5" -> textColorGroup?.check(R.id.rb_text_color_cyan)
            "#9BD5FF" -> textColorGroup?.check(R.id.rb_text_color_light_blue)
            "#FFE69B" -> textColorGroup?.check(R.id.rb_text_color_yellow)
            "#FF453A" -> textColorGroup?.check(R.id.rb_text_color_red)
            "#FF4299" -> textColorGroup?.check(R.id.rb_text_color_pink)
            "#A9A1FF" -> textColorGroup?.check(R.id.rb_text_color_purple)
        }
        updateResetState()
        // Skipped during a drag so the incoming value does not fight the user's thumb. Alpha 0.5
        // becomes progress 50 and the label "50%", the text the reset check expects.
        if (!alphaAdjusting) {
            backgroundSeekBar?.progress = (settingInfo.textAlpha * 100).toInt()
            backgroundValueText?.text = "${(settingInfo.textAlpha * 100).toInt()}%"
            updateResetState()
        }
        // These two calls also run updateResetState, so the reset tint reflects the whole applied
        // state once they finish.
        updatePositionSelection(settingInfo.textPosition)
        updateDelayText(settingInfo.delayTime)
    }

    /**
     * Calls onDismiss whenever the panel leaves the window, however it was removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDismiss()
    }
}
