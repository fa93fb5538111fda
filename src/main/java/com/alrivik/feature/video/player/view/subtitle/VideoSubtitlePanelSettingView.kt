/*
 * Builds the subtitle settings panel and turns each control into a call on one SettingListener:
 * radio groups for text size and colour, seek bars for background opacity and position, step
 * buttons for delay, a source-language entry and a reset row. setup stores the listener and shows
 * or hides the language and delay sections, and applySettings pushes a stored
 * VideoSubtitleSettingInfo into the controls. The radio groups report only user presses, while the
 * seek bars report every progress change, including the ones applySettings makes. The listener
 * applies each delay step and returns the new total, which the panel then displays.
 */
package com.alrivik.feature.video.player.view.subtitle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import delay.SubtitleDelayConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData

@SuppressLint("SetTextI18n")
class VideoSubtitlePanelSettingView : ConstraintLayout {
    /**
     * Each view is looked up lazily on first use, which comes after the constructor's inflate
     * call, so every lookup resolves against the inflated layout.
     */
    private val ivTextDelaySettingReduce by lazy {
        findViewById<ImageView>(R.id.iv_text_delay_setting_reduce)
    }
    private val ivTextDelaySettingAdd by lazy {
        findViewById<ImageView>(R.id.iv_text_delay_setting_add)
    }
    private val groupTextDelaySetting by lazy {
        findViewById<Group>(R.id.group_text_delay_setting)
    }
    private val tvTextDelaySettingValue by lazy { findViewById<TextView>(R.id.tv_text_delay_setting_value) }
    private val rgTextSizeSetting by lazy { findViewById<RadioGroup>(R.id.rg_text_size_setting) }
    private val rgTextColorSetting by lazy { findViewById<RadioGroup>(R.id.rg_text_color_setting) }
    private val sbTextBackgroundSetting by lazy { findViewById<SeekBar>(R.id.sb_text_background_setting) }
    private val tvTextBackgroundValue by lazy { findViewById<TextView>(R.id.tv_text_background_value) }
    private val sbTextPositionSetting by lazy { findViewById<SeekBar>(R.id.sb_text_position_setting) }
    private val tvTextPositionValue by lazy { findViewById<TextView>(R.id.tv_text_position_value) }
    private val tvSourceLanguageSelected by lazy { findViewById<TextView>(R.id.tv_source_language_selected) }
    private val groupSourceLanguage by lazy { findViewById<Group>(R.id.group_source_language) }

    /**
     * Stays null until setup runs. Every callback uses a safe call, so touching a control before
     * then changes only the panel's own labels.
     */
    var listener: SettingListener? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.video_subtitle_panel_setting_view, this)

        // Swallow clicks on the panel itself.
        setOnClickListener {}
        // The reset icon is tinted grey; the ll_reset row is the click target that forwards to
        // onReset.
        findViewById<ImageView>(R.id.iv_reset).setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "cloud_oblenex_subtitle_setting_reset.svg",
                0xff999999.toInt(),
                0x1e0
            )
        )
        findViewById<View>(R.id.ll_reset).setOnClickListener { listener?.onReset() }
        ivTextDelaySettingReduce.setImageDrawable(
            ResourceUtil.getDrawable("cloud_oblenex_subtitle_setting_text_delay_reduce.png")
        )
        ivTextDelaySettingAdd.setImageDrawable(
            ResourceUtil.getDrawable("cloud_oblenex_subtitle_setting_text_delay_add.png")
        )
        rgTextSizeSetting.setOnCheckedChangeListener { group, checkedId ->
            val rb = group.findViewById<CompoundButton?>(checkedId)
            // isPressed is true only while the user is touching the button, so check() calls from
            // applySettings are not sent back to the listener. A null button, such as id -1 after
            // the group is cleared, matches none of the branches below.
            if (rb == null || rb.isPressed) {
                // Sizes 16, 18, 20 and 24 map to the small, default, big and large buttons.
                // applySettings uses the same table in reverse, so a size outside it leaves the
                // group unchanged.
                if (checkedId == R.id.rb_text_size_small) {
                    listener?.onTextSizeChanged(16)
                } else if (checkedId == R.id.rb_text_size_default) {
                    listener?.onTextSizeChanged(18)
                } else if (checkedId == R.id.rb_text_size_big) {
                    listener?.onTextSizeChanged(20)
                } else if (checkedId == R.id.rb_text_size_large) {
                    listener?.onTextSizeChanged(24)
                }
            }
        }
        rgTextColorSetting.setOnCheckedChangeListener { group, checkedId ->
            val rb = group.findViewById<CompoundButton?>(checkedId)
            if (rb == null || rb.isPressed) {
                // Each colour button maps to one ARGB int. These values must match the ones in
                // applySettings, or a saved colour will not reselect its button.
                if (checkedId == R.id.rb_text_color_white) {
                    listener?.onTextColorChanged(Color.WHITE)
                } else if (checkedId == R.id.rb_text_color_blue) {
                    listener?.onTextColorChanged(0xff0a96ff.toInt())
                } else if (checkedId == R.id.rb_text_color_cyan) {
                    listener?.onTextColorChanged(0xff13d3f5.toInt())
                } else if (checkedId == R.id.rb_text_color_light_blue) {
                    listener?.onTextColorChanged(0xff9bd5ff.toInt())
                } else if (checkedId == R.id.rb_text_color_yellow) {
                    listener?.onTextColorChanged(0xffffe69b.toInt())
                } else if (checkedId == R.id.rb_text_color_red) {
                    listener?.onTextColorChanged(0xffff453a.toInt())
                } else if (checkedId == R.id.rb_text_color_pink) {
                    listener?.onTextColorChanged(0xffff4299.toInt())
                } else if (checkedId == R.id.rb_text_color_purple) {
                    listener?.onTextColorChanged(0xffa9a1ff.toInt())
                }
            }
        }
        sbTextBackgroundSetting.setOnSeekBarChangeListener(object :
            SettingSeekBarChangeListener() {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Progress from 0 to 100 is shown as a percent and sent as an alpha from 0 to 1: a
                // progress of 45 shows "45%" and sends 0.45.
                tvTextBackgroundValue.text = progress.toString() + "%"
                listener?.onBackgroundAlphaChanged(progress / 100f)
            }
        })
        sbTextPositionSetting.setOnSeekBarChangeListener(object :
            SettingSeekBarChangeListener() {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Position uses the same 0–100 to 0–1 scale. There is no fromUser check, so a
                // progress set by applySettings also reaches onPositionChanged.
                showTextPosition(progress / 100f)
                listener?.onPositionChanged(progress / 100f)
            }
        })

        ivTextDelaySettingAdd.setOnClickListener {
            // Each tap sends one step, positive to add and negative to reduce, and displays the
            // total the listener returns; with no listener set, the label shows zero.
            showDelayValue(listener?.onDelayChanged(SubtitleDelayConfig.getDelayStep()) ?: 0L)
        }
        ivTextDelaySettingReduce.setOnClickListener {
            showDelayValue(listener?.onDelayChanged(-SubtitleDelayConfig.getDelayStep()) ?: 0L)
        }

        val drawable = ResourceUtil.getDrawable("ai_subtitle_source_lang_reselect_go.png")
        // Compound drawables need explicit bounds, so the arrow is sized to 16dp square and placed
        // after the text.
        drawable.setBounds(0, 0, DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
        tvSourceLanguageSelected.setCompoundDrawables(null, null, drawable, null)
        tvSourceLanguageSelected.setOnClickListener {
            listener?.onSourceLanguageSelect()
        }
    }

    private fun showDelayValue(delay: Long) {
        // Milliseconds become seconds with two decimals, and only positive values gain a plus
        // sign: 1500 gives "+1.50", -500 gives "-0.50" and 0 gives "0.00". The result fills the
        // unit string resource.
        val time = try {
            val delayNumber = delay / 1000.0
            val delayText = String.format("%.2f", delayNumber)
            if (delayNumber > 0) {
                "+$delayText"
            } else {
                delayText
            }
        } catch (exception: Exception) {
            " 0.00"
        }
        tvTextDelaySettingValue.text = this.resources.getString(R.string.video_subtitle_offset_time_value_unit, time)
    }

    fun showTextPosition(position: Float) {
        // A position of exactly 0.1 shows the default-label string instead of a percent. Any other
        // value shows position times 100, truncated, so 0.5 gives "50%".
        if (position == 0.1f) {
            tvTextPositionValue.setText(R.string.video_subtitle_text_size_default)
        } else {
            tvTextPositionValue.text = (position * 100).toInt().toString() + "%"
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // In this class, detaching is the only point that sends onDismiss, so the listener learns
        // the panel has closed when it is removed from the window.
        listener?.onDismiss()
    }

    fun applySettings(settingInfo: VideoSubtitleSettingInfo) {
        // A value with no matching button leaves the group's current check as it is.
        when (settingInfo.textSize) {
            16 -> rgTextSizeSetting.check(R.id.rb_text_size_small)
            18 -> rgTextSizeSetting.check(R.id.rb_text_size_default)
            20 -> rgTextSizeSetting.check(R.id.rb_text_size_big)
            24 -> rgTextSizeSetting.check(R.id.rb_text_size_large)
            else -> {}
        }
        when (settingInfo.textColor) {
            Color.WHITE -> rgTextColorSetting.check(R.id.rb_text_color_white)
            0xff0a96ff.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_blue)
            0xff13d3f5.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_cyan)
            0xff9bd5ff.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_light_blue)
            0xffffe69b.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_yellow)
            0xffff453a.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_red)
            0xffff4299.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_pink)
            0xffa9a1ff.toInt() -> rgTextColorSetting.check(R.id.rb_text_color_purple)
            else -> {}
        }
        // An alpha of 0.3 becomes progress 30 after truncation. The label is set here directly as
        // well, because the seek bar callback fires only when the progress actually changes.
        val alphaProgress = (settingInfo.textAlpha * 100).toInt()
        sbTextBackgroundSetting.progress = alphaProgress
        tvTextBackgroundValue.text =
            alphaProgress.toString() + "%"

        sbTextPositionSetting.progress = (settingInfo.textPosition * 100).toInt()
        // The label is built from the stored float, so the 0.1 default check sees the saved value
        // rather than the truncated progress.
        showTextPosition(settingInfo.textPosition)

        showDelayValue(settingInfo.delayTime)
    }

    fun setup(
        listener: SettingListener,
        needShowLanguageEntry: Boolean,
        sourceLanguage: String?,
        needShowTextDelaySetting: Boolean
    ) {
        this.listener = listener
        // GONE hides every view the Group references and frees their space.
        groupSourceLanguage.visibility = if (needShowLanguageEntry) VISIBLE else GONE
        tvSourceLanguageSelected.text =
            TalteTiaCheckData.getLanguageName(sourceLanguage).ifEmpty { "点击设置" }
        groupTextDelaySetting.visibility = if (needShowTextDelaySetting) VISIBLE else GONE
    }

    interface SettingListener {
        fun onDismiss()
        fun onSourceLanguageSelect()
        fun onTextSizeChanged(textSize: Int)
        fun onTextColorChanged(color: Int)
        fun onBackgroundAlphaChanged(alpha: Float)
        fun onDelayChanged(delayTime: Long): Long
        fun onPositionChanged(position: Float)
        fun onReset()
    }

    /**
     * This base class does nothing, so the anonymous listeners above need to override only
     * onProgressChanged.
     */
    private open class SettingSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }
}
