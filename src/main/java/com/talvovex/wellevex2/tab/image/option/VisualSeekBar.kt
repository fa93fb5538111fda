package com.talvovex.wellevex2.tab.image.option

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.cms2.SubOptionItem
import app.lookup.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import com.talvovex.wellevex2.tab.image.option_widget.WelleVexSeekBarWidget
import optionpanel.AgentParamsListener
import util.DimenUtil

/**
 * One sub-option of a seek-bar option (e.g. one beauty strength): its name, a seek bar from 0 to
 * the sub-option's max_num (100 when unset) starting at its default, and the current value. The
 * value shows while dragging and reaches the listener on release (OptionSeekBarListener).
 */
class VisualSeekBar(
    context: Context,
    val observer: ActionHandler?,
    val subOptionItem: SubOptionItem,
) : LinearLayout(context) {

    var listener: AgentParamsListener? = null

    private val seekWidget = WelleVexSeekBarWidget(context)
    private val valueText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(16f), 0)
        addView(TextView(context).apply {
            text = subOptionItem.name ?: subOptionItem.key ?: ""
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(13f))
        }, LayoutParams(DimenUtil.dpToPx(64f), LayoutParams.WRAP_CONTENT))
        val max = subOptionItem.max_num?.toFloatOrNull() ?: 100f
        val start = subOptionItem.defaultValue?.toFloatOrNull() ?: 0f
        seekWidget.setProgressRange(0f, max, start)
        addView(seekWidget, LayoutParams(0, DimenUtil.dpToPx(36f), 1f))
        valueText.setTextColor(ResourceUtil.getColor("Default_Black100"))
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(13f))
        valueText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        valueText.text = seekWidget.progress.toInt().toString()
        addView(valueText, LayoutParams(DimenUtil.dpToPx(32f), LayoutParams.WRAP_CONTENT))
        seekWidget.setOnProgressChangeListener(OptionSeekBarListener(valueText, this, seekWidget))
    }

    /** The value shown, truncated as on release. */
    fun getValue(): Int = seekWidget.progress.toInt()

    /** Shows a value handed back from stored params, without telling the listener. */
    fun setValue(value: Int) {
        seekWidget.progress = value.toFloat()
        valueText.text = seekWidget.progress.toInt().toString()
    }
}
