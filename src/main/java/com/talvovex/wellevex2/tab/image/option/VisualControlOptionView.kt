/*
 * Builds a vertical column: a 44dp bold title row, then one VisualSeekBar per sub-option in their
 * given order, each also 44dp tall. The seekBars list is the only state; applyValues,
 * getOptionItemValue and setAgentParamsChangedListener each walk it, so only the sub-options
 * present at construction are reported or restored.
 */
package com.talvovex.wellevex2.tab.image.option

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.cms2.OptionItem
import app.lookup.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import optionpanel.AgentParamsListener
import optionview.OptionView
import util.DimenUtil

/**
 * A seek-bar option of an image agent (e.g. beauty): a bold title above one VisualSeekBar for each
 * sub-option. Its value is the map of sub-option key to the value shown.
 */
class VisualControlOptionView(
    context: Context,
    private val observer: ActionHandler?,
    private val modelKey: String,
    private val optionItem: OptionItem,
) : LinearLayout(context), OptionView {

    /**
     * Filled once in init, in sub-option order.
     */
    private val seekBars = ArrayList<VisualSeekBar>()

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply {
            // Falls back to the option key, then to an empty title.
            text = optionItem.title ?: optionItem.key ?: ""
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
        }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f)))
        // Null sub-options leave only the title, and the option value becomes an empty map.
        optionItem.subOptions?.forEach { sub ->
            val bar = VisualSeekBar(context, observer, sub)
            seekBars.add(bar)
            addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f)))
        }
        tag = optionItem.tag
    }

    /** Shows stored values by sub-option key; keys without a seek bar are ignored. */
    fun applyValues(values: Map<String, Int>) {
        // Bars whose key is missing from the map keep the value they show.
        seekBars.forEach { bar -> values[bar.subOptionItem.key]?.let { bar.setValue(it) } }
    }

    /**
     * Bars with a null key are skipped; if two bars share a key the later one wins, e.g. "smooth"
     * at 30 then "smooth" at 50 gives {"smooth": 50}.
     */
    override fun getOptionItemValue(): Any? =
        seekBars.filter { it.subOptionItem.key != null }.associate { it.subOptionItem.key!! to it.getValue() }

    override fun getOptionItemKey(): String? = optionItem.key

    override fun getView(): View = this

    override fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
        // The listener is handed to every bar and not kept here, so each bar reports its own value
        // on release.
        seekBars.forEach { it.listener = listener }
    }
}
