package com.talvovex.wellevex2.tab.image.option

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import ai.agent.config.OptionConfig
import app.cms2.OptionItem
import app.lookup.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import optionpanel.AgentParamsListener
import optionview.OptionView
import util.DimenUtil

/**
 * An on/off option of an image agent (e.g. turbo): its title and a switch on one row. A tap on
 * the row flips the switch and reports the click; each change reaches the agent's listener as
 * toggleOn under the model's key. It starts on when the option's value is "1" or "true".
 */
class ToggleOptionView(
    context: Context,
    @JvmField val observer: ActionHandler?,
    private val modelKey: String,
    private val optionItem: OptionItem,
) : LinearLayout(context), OptionView {

    private val switchWidget = Switch(context)
    private var listener: AgentParamsListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f))
        setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(16f), 0)
        addView(TextView(context).apply {
            text = optionItem.title ?: optionItem.key ?: ""
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        switchWidget.isChecked = optionItem.value == "1" || optionItem.value == "true"
        // Taps go to the row, whose listener flips the switch and reports the click.
        switchWidget.isClickable = false
        addView(switchWidget)
        switchWidget.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, on ->
            listener?.onParamsChanged(OptionConfig().apply {
                name = modelKey
                toggleOn = on
                extras = mutableMapOf(optionItem.key.orEmpty() to on.toString())
            })
        })
        setOnClickListener(ToggleOptionClickListener(this))
        tag = optionItem.tag
    }

    fun getSwitchWidget(): CompoundButton = switchWidget

    /** Shows the state handed back from stored params. */
    fun applyToggle(on: Boolean) {
        switchWidget.isChecked = on
    }

    override fun getOptionItemValue(): Any? = switchWidget.isChecked

    override fun getOptionItemKey(): String? = optionItem.key

    override fun getView(): View = this

    override fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
        this.listener = listener
    }
}
