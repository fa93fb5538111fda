package com.brarelor.canvas.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionKey
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import util.DimenUtil

/**
 * The size tool of the AI canvas: a row of aspect ratios ("原比例", 1:1, 3:4, 4:3, 9:16, 16:9) for
 * expanding the image, or for resizing (cutting) it when built with `isCut`. A tap selects a
 * ratio and reports it to the canvas (action 11 for a resize, 10 for an expand) with the chosen
 * [AICanvasToolConfig] as [ActionKey.Arg1]; the config's tool id is the ratio as "w_h" ("origin"
 * keeps the image's own ratio).
 */
class AICanvasSizeTool(
    context: Context,
    private val isCut: Boolean,
    private var item: AEBottomItemData?,
) : HorizontalScrollView(context) {

    /** The edit the tool serves; a cut tool starts as a resize, any other as an expand. */
    var type: AIStudioEditType =
        if (isCut) AIStudioEditType.AIStudioTypeResize else AIStudioEditType.AIStudioTypeExpand

    /** The ratio chosen last, or null before any choice. */
    var selectedConfig: AICanvasToolConfig? = null
        private set

    private var listener: AICanvasToolItemActionListener? = null
    private val row = LinearLayout(context)
    private val optionViews = ArrayList<TextView>()

    init {
        isHorizontalScrollBarEnabled = false
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dp(12)
        row.setPadding(padding, DimenUtil.dp(8), padding, DimenUtil.dp(8))
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        for ((id, name) in RATIOS) {
            val option = TextView(context).apply {
                text = name
                tag = id
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setPadding(DimenUtil.dp(14), DimenUtil.dp(6), DimenUtil.dp(14), DimenUtil.dp(6))
                setOnClickListener { select(id, true) }
            }
            optionViews.add(option)
            row.addView(option, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { rightMargin = DimenUtil.dp(8) })
        }
        refreshOptions()
    }

    fun setAICanvasToolItemActionListener(listener: AICanvasToolItemActionListener?) {
        this.listener = listener
    }

    /** Takes the bottom-bar item the tool now serves; the chosen ratio is kept. */
    fun bind(item: AEBottomItemData?) {
        this.item = item
        refreshOptions()
    }

    /**
     * The canvas hands every action on to the tool; the tool takes none of them on its own (it
     * reports its choices itself), so the answer is false.
     */
    fun handleAction(actionKey: Int, params: ActionParams?): Boolean = false

    /** Shows the ratio a saved canvas state had chosen, without reporting it again. */
    fun applyCanvasState(state: AICanvasState?) {
        val id = state?.config?.toolId
        if (id.isNullOrEmpty()) {
            return
        }
        select(id, false)
    }

    private fun select(id: String, notify: Boolean) {
        val name = RATIOS.firstOrNull { it.first == id }?.second ?: id
        val config = AICanvasToolConfig(
            toolName = name,
            toolId = id,
            toolConfig = id,
        )
        selectedConfig = config
        refreshOptions()
        if (notify) {
            val params = ActionParams.obtain().put(ActionKey.Arg1, config)
            val action = if (type == AIStudioEditType.AIStudioTypeResize) ACTION_RESIZE else ACTION_EXPAND
            listener?.OnItemAction(action, params)
            params.recycle()
        }
    }

    private fun refreshOptions() {
        val selectedId = selectedConfig?.toolId
        for (option in optionViews) {
            val selected = option.tag == selectedId
            option.setTextColor(if (selected) Color.WHITE else Color.parseColor("#222222"))
            option.background = GradientDrawable().apply {
                cornerRadius = DimenUtil.dp(14).toFloat()
                setColor(if (selected) Color.parseColor("#222222") else Color.parseColor("#F2F3F5"))
            }
        }
    }

    private companion object {
        /** The canvas action of an expand ratio. */
        const val ACTION_EXPAND = 10
        /** The canvas action of a resize ratio. */
        const val ACTION_RESIZE = 11

        val RATIOS = listOf(
            "origin" to "原比例",
            "1_1" to "1:1",
            "3_4" to "3:4",
            "4_3" to "4:3",
            "9_16" to "9:16",
            "16_9" to "16:9",
        )
    }
}
