package com.talvovex.wellevex2.tab.video.option

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import ai.agent.config.OptionConfig
import app.cms2.OptionItem
import app.lookup.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import com.talvovex.wellevex2.tab.image.option_widget.WelleVexSwitchWidget
import optionpanel.AgentParamsListener
import optionview.OptionView
import util.DimenUtil

/**
 * The video dubbing (AI sound) option: its title and a switch on one row. A tap on the row flips
 * the switch and reports it; every change of the switch reaches the agent's listener as
 * videoToggle.
 */
class VideoDubbingOptionView(
    context: Context,
    @JvmField val panelParams: ActionHandler?,
    private val optionItem: OptionItem,
) : LinearLayout(context), OptionView {

    @JvmField
    var switchWidget: WelleVexSwitchWidget? = WelleVexSwitchWidget(context)
    private var listener: AgentParamsListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f))
        setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(16f), 0)
        addView(TextView(context).apply {
            text = optionItem.title ?: "AI配音"
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switchWidget)
        switchWidget?.listener = CompoundButton.OnCheckedChangeListener { _, on ->
            listener?.onParamsChanged(OptionConfig().apply {
                videoToggle = on
                extras = mutableMapOf(optionItem.key.orEmpty() to on.toString())
            })
        }
        setOnClickListener(VideoDubbingSwitchClickListener(this))
        tag = optionItem.tag
    }

    /** Sets the switch; forced, the listener hears it even when the state is unchanged. */
    fun setSelectedStatus(selected: Boolean, force: Boolean) {
        switchWidget?.updateSelectedStatus(selected, force)
    }

    /** Shows the audio state handed back from stored params. */
    fun applyAudio(on: Boolean) {
        switchWidget?.updateSelectedStatus(on)
    }

    override fun getOptionItemValue(): Any? = switchWidget?.getSelectedStatus()

    override fun getOptionItemKey(): String? = optionItem.key

    override fun getView(): View = this

    override fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
        this.listener = listener
    }
}
