package toolpopup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.function.Function1
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The AI tool popup of the home search bar's left button: one row per tool (title, and the
 * subtitle when it has one), the selected tool highlighted and disabled tools greyed out. A click
 * on an enabled tool closes the popup and hands the tool's id to the listener.
 */
class ClickPopup(context: Context, outsideTouchable: Boolean) : PopupWindow(context) {

    private val listView = LinearLayout(context)
    private var toolList: List<AiModelItem> = emptyList()
    private var listener: Function1<in String, *>? = null

    init {
        listView.orientation = LinearLayout.VERTICAL
        listView.setPadding(0, padding, 0, padding)
        listView.background = ResourceUtil.getRoundRectDrawable(
            padding, padding, padding, padding,
            ResourceUtil.getColorWithAlpha("default_background_white", 1f)
        )
        listView.elevation = ResourceUtil.convertDpToPixel(3f).toFloat()
        contentView = listView
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = outsideTouchable
        // A non-null background is needed for outside-touch dismissal on some Android versions.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setToolList(tools: List<AiModelItem>?) {
        toolList = tools ?: emptyList()
    }

    /** Told the id of the tool picked. */
    fun setListener(listener: Function1<in String, *>?) {
        this.listener = listener
    }

    /**
     * Shows the tools next to anchor with selectedToolId highlighted: above the anchor when
     * showAbove, else below it, moved by xOffset/yOffset.
     */
    fun show(anchor: View, selectedToolId: String?, showAbove: Boolean, xOffset: Int, yOffset: Int) {
        listView.removeAllViews()
        for (tool in toolList) {
            listView.addView(createRow(tool, TextUtils.equals(tool.toolId, selectedToolId)))
        }
        if (listView.childCount == 0) {
            return
        }
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        if (showAbove) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            showAtLocation(
                anchor, Gravity.NO_GRAVITY, location[0] + xOffset,
                location[1] - listView.measuredHeight - yOffset
            )
        } else {
            showAsDropDown(anchor, xOffset, yOffset)
        }
    }

    private fun createRow(tool: AiModelItem, selected: Boolean): View {
        val row = LinearLayout(listView.context)
        row.orientation = LinearLayout.VERTICAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = DimenUtil.dpToPx(40f)
        row.setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(6f))
        val titleView = TextView(row.context)
        titleView.textSize = 14f
        titleView.text = tool.title
        titleView.paint.isFakeBoldText = selected
        titleView.setTextColor(ResourceUtil.getColor(if (selected) "Button_Blue" else "Text_Black"))
        row.addView(titleView)
        if (!TextUtils.isEmpty(tool.subtitle)) {
            val subtitleView = TextView(row.context)
            subtitleView.textSize = 12f
            subtitleView.text = tool.subtitle
            subtitleView.setTextColor(ResourceUtil.getColor("Text_Gray"))
            row.addView(subtitleView)
        }
        row.isEnabled = tool.isEnable
        row.alpha = if (tool.isEnable) 1f else 0.4f
        if (tool.isEnable) {
            row.setOnClickListener {
                dismiss()
                listener?.invoke(tool.toolId)
            }
        }
        return row
    }

    companion object {
        private val padding = DimenUtil.dpToPx(10f)
    }
}
