package com.talvovex.wellevex2.tab.video.option

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ai.agent.config.OptionConfig
import app.cms2.OptionItem
import app.lookup.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import optionpanel.AgentParamsListener
import optionview.OptionView
import util.DimenUtil

/**
 * A video option shown as a row of rounded choices (resolution, duration): a bold title above one
 * button for each of the option's values. The chosen value is the option's value, else its
 * default, else the first; a tap picks another and tells the agent's listener, and a resolution
 * change also tells the size view.
 */
class VideoRoundOptionBaseView(
    context: Context,
    private val observer: ActionHandler?,
    private val optionItem: OptionItem,
    private val modelName: String?,
) : LinearLayout(context), OptionView {

    private val buttons = ArrayList<TextView>()
    private var selectedIndex = -1
    private var listener: AgentParamsListener? = null
    private var resolutionChangeListener: ((String?) -> Unit)? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply {
            text = optionItem.title ?: optionItem.key ?: ""
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
        }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f)))
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(12f), 0)
        }
        optionItem.values.orEmpty().forEachIndexed { index, value ->
            val button = TextView(context).apply {
                text = value.name ?: value.value ?: ""
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(13f))
                setOnClickListener(VideoRoundOptionClickListener(this@VideoRoundOptionBaseView, index))
            }
            buttons.add(button)
            row.addView(button, LayoutParams(0, DimenUtil.dpToPx(36f), 1f).apply {
                setMargins(DimenUtil.dpToPx(4f), 0, DimenUtil.dpToPx(4f), 0)
            })
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val values = optionItem.values.orEmpty()
        val initial = values.indexOfFirst { it.value == (optionItem.value ?: optionItem.defaultValue) }
        showSelection(if (initial >= 0) initial else 0)
        tag = optionItem.tag
    }

    /** The value of the chosen button, or null when the option has no values. */
    private fun currentValue(): String? = optionItem.values?.getOrNull(selectedIndex)?.value

    private fun showSelection(index: Int) {
        if (index !in buttons.indices) return
        selectedIndex = index
        val radius = DimenUtil.dpToPx(8f).toFloat()
        buttons.forEachIndexed { i, button ->
            val selected = i == index
            button.background = ResourceUtil.getRoundRectShapeDrawable(
                radius, radius, radius, radius,
                ResourceUtil.getColor(if (selected) "Default_Black100" else "Panel_Bg_Grey")
            )
            button.setTextColor(ResourceUtil.getColor(if (selected) "Default_White100" else "Default_Black100"))
        }
    }

    /** Picks the index-th value, as a tap does: the listeners hear of it even when it is unchanged. */
    fun selectIndex(index: Int) {
        if (index !in buttons.indices) return
        showSelection(index)
        val value = currentValue()
        if (optionItem.key == "resolution") resolutionChangeListener?.invoke(value)
        listener?.onParamsChanged(OptionConfig().apply {
            name = modelName
            when (optionItem.key) {
                "resolution" -> resolution = value
                "duration" -> duration = value
            }
            extras = mutableMapOf(optionItem.key.orEmpty() to value)
        })
    }

    /** Shows a value handed back from stored params; a value the option does not list is ignored. */
    fun applySelection(value: String) {
        val index = optionItem.values.orEmpty().indexOfFirst { it.value == value }
        if (index >= 0) showSelection(index)
    }

    fun setResolutionChangeListener(listener: (String?) -> Unit) {
        resolutionChangeListener = listener
    }

    override fun getOptionItemValue(): Any? = currentValue()

    override fun getOptionItemKey(): String? = optionItem.key

    override fun getView(): View = this

    override fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
        this.listener = listener
    }
}
