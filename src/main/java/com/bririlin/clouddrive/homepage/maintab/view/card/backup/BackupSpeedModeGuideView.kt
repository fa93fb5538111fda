/*
 * Shows one horizontal row that invites the user into the speed backup mode: a 24dp icon, a
 * one-line guide text that takes all remaining width, and a fixed 56x24dp rounded button. The
 * constructor builds and adds the three children, then applies the theme text color.
 * useHardwareSpeedStyle later resizes the icon and text in place. setSpeedGuideType only swaps the
 * text. applyTextColor is called again when the theme changes. The button is not clickable, so it
 * handles no clicks of its own and a click listener set on this row takes them.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class BackupSpeedModeGuideView(context: Context) : LinearLayout(context) {

    private val iconView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f))
        setImageResource(R.drawable.ic_cd_mp_backup_speed_mode)
    }

    private val textView: TextView =
        TextView(context).apply {
            // Default guide text; the same string is set again by useHardwareSpeedStyle and is the
            // fallback branch of setSpeedGuideType.
            text = "照片数量较多，进入极速模式加速备份"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
            typeface =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, 500, false) else Typeface.DEFAULT
            maxLines = 1
            // Width 0 with weight 1 gives the text whatever space the icon and the fixed-width
            // button leave, so the button is never squeezed.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = DimenUtils.dpToPx(8f)
            }
        }

    private val button: Button = Button(context).apply {
        elevation = 0f
        text = "立即进入"
        // Together with elevation 0 and a null outline provider, this removes the default raised
        // shadow and press animation of a Button.
        stateListAnimator = null
        outlineProvider = null
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
        gravity = Gravity.CENTER
        typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, 500, false) else Typeface.DEFAULT_BOLD
        setTextColor(Color.WHITE)
        background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtils.dpToPx(6f),
            DimenUtils.dpToPx(6f),
            DimenUtils.dpToPx(6f),
            DimenUtils.dpToPx(6f),
            ResourceUtil.getColor("Quark_Blue")
        )
        maxLines = 1
        // Zero padding lets the 11dp label fit inside the 24dp-tall button.
        setPadding(0, 0, 0, 0)
        layoutParams = LayoutParams(DimenUtils.dpToPx(56f), DimenUtils.dpToPx(24f))
        isClickable = false
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        addView(textView)
        addView(button)
        // Runs after the children are added so the text has its theme color before the first draw.
        applyTextColor()
    }

    /**
     * 切换为硬件加速极速模式样式。
     */
    fun useHardwareSpeedStyle() {
        // Edits the existing layout params instead of replacing them, so calling this twice gives
        // the same result.
        gravity = Gravity.CENTER_VERTICAL
        iconView.setImageResource(R.drawable.ic_cd_mp_hardware_speed_mode)
        iconView.layoutParams = (iconView.layoutParams as LayoutParams).apply {
            width = DimenUtils.dpToPx(16f)
            height = DimenUtils.dpToPx(16f)
        }
        textView.text = "照片数量较多，进入极速模式加速备份"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(13f))
        // Dropping font padding, fixing the height at 24dp and centering vertically keeps the
        // larger 13dp text level with the smaller 16dp icon.
        textView.includeFontPadding = false
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.layoutParams = (textView.layoutParams as LayoutParams).apply {
            height = DimenUtils.dpToPx(24f)
            leftMargin = DimenUtils.dpToPx(4f)
        }
        button.includeFontPadding = false
    }

    fun applyTextColor() {
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    fun setSpeedGuideType(type: SpeedGuideType) {
        // Every SpeedGuideType other than LONG_TIME and NIGHT gets the default text; the style set
        // by useHardwareSpeedStyle is left unchanged.
        textView.text = when (type) {
            SpeedGuideType.LONG_TIME -> "备份时间较长，进入极速模式加速备份"
            SpeedGuideType.NIGHT -> "夜间开启极速模式，照片安心备份完"
            else -> "照片数量较多，进入极速模式加速备份"
        }
    }

}
