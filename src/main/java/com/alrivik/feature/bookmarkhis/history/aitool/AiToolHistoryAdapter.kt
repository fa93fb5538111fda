package com.alrivik.feature.bookmarkhis.history.aitool

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolCmsConfig
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean.HistoryItem
import com.alrivik.feature.bookmarkhis.history.view.HistoryAdapterBase
import com.alrivik.ui.resource.ResourceUtil
import dimenutil.DimenUtil
import historyrepo.HistoryRepository.HistoryGroupResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The AI tool history list: the records grouped by day (group headers and the pinned header come
 * from [HistoryAdapterBase]), each row the record's query with its time, and the tool's name when
 * the list shows all tools ([toolIdEmpty]). A tap opens the record, or in edit mode checks it; the
 * check lives on the record. A search's keyword is shown in bold.
 */
class AiToolHistoryAdapter(
    private val context: Context,
    groupedHistory: HistoryGroupResult<HistoryItem>?,
    private val aiToolView: AiToolView
) : HistoryAdapterBase() {

    /** The grouped records shown; the view swaps in new data and calls notifyDataSetChanged. */
    var groupedHistory: HistoryGroupResult<HistoryItem>? = groupedHistory

    /** True while the list shows the records of all tools, so each row names its tool. */
    var toolIdEmpty = false

    private var searchKeyword: String? = null

    private var accountSwitchAction: AccountSwitchAction? = null

    /** Each row shown is handed to the action as well. */
    fun setAccountSwitchAction(action: AccountSwitchAction?) {
        accountSwitchAction = action
    }

    fun setSearchKeyword(keyword: String?) {
        searchKeyword = keyword
    }

    /** The checked records, in list order. */
    val selectItem: MutableList<AiHistoryViewData>
        get() {
            val selected = mutableListOf<AiHistoryViewData>()
            for (group in 0 until groupCount) {
                for (item in childrenOf(group)) {
                    if (item != null && item.isSelected) {
                        selected.add(AiHistoryViewData(item))
                    }
                }
            }
            return selected
        }

    /** Whether every record is checked (false for an empty list). */
    fun isSelectAll(): Boolean {
        var any = false
        for (group in 0 until groupCount) {
            for (item in childrenOf(group)) {
                if (item != null) {
                    if (!item.isSelected) {
                        return false
                    }
                    any = true
                }
            }
        }
        return any
    }

    fun setSelectAll() {
        setAllSelected(true)
    }

    fun unSelectAll() {
        setAllSelected(false)
    }

    private fun setAllSelected(selected: Boolean) {
        for (group in 0 until groupCount) {
            for (item in childrenOf(group)) {
                item?.isSelected = selected
            }
        }
        notifyDataSetChanged()
    }

    /** The row's position in the flat list, counting the rows of the groups before it. */
    fun getIndexByPosition(groupPosition: Int, childPosition: Int): Int {
        var position = childPosition
        for (i in 0 until groupPosition) {
            position += childrenOf(i).size
        }
        return position
    }

    private fun childrenOf(group: Int): List<HistoryItem?> =
        groupedHistory?.getHistoryByGroup(group) ?: emptyList()

    override fun getGroupCount(): Int = groupedHistory?.groupCount ?: 0

    override fun getChildrenCount(groupPosition: Int): Int = childrenOf(groupPosition).size

    override fun getGroup(groupPosition: Int): Any = childrenOf(groupPosition)

    override fun getChild(groupPosition: Int, childPosition: Int): Any? =
        childrenOf(groupPosition).getOrNull(childPosition)

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? =
        getHistoryGroupView(context, groupedHistory, convertView, groupPosition)

    /** Built the same way as the group row, so the pinned header matches the row it covers. */
    override fun getHeader(convertView: View?, groupPosition: Int): View? =
        getHistoryGroupView(context, groupedHistory, convertView, groupPosition)

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val row = convertView as? ItemRow ?: ItemRow(context)
        row.layoutParams = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val item = getChild(groupPosition, childPosition) as HistoryItem?
        val data = AiHistoryViewData(item)
        row.titleView.text = highlight(item?.query, searchKeyword)
        row.subTitleView.text = subTitleOf(item)
        row.checkBox.visibility = if (mIsEditMode) View.VISIBLE else View.GONE
        row.checkBox.isChecked = item != null && item.isSelected
        row.setOnClickListener {
            if (mIsEditMode) {
                if (item != null) {
                    item.isSelected = !item.isSelected
                    row.checkBox.isChecked = item.isSelected
                    aiToolView.onItemChecked(data, item.isSelected, groupPosition)
                }
            } else {
                aiToolView.onItemClick(data, groupPosition)
            }
        }
        aiToolView.onAiToolItemShown(data, groupPosition, childPosition)
        accountSwitchAction?.onItemShown(row, data, getIndexByPosition(groupPosition, childPosition))
        return row
    }

    /** The record's time, after its tool's name when the list shows all tools. */
    private fun subTitleOf(item: HistoryItem?): String {
        if (item == null) {
            return ""
        }
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.gmtCreate))
        if (!toolIdEmpty) {
            return time
        }
        val aiType = item.bizInfo?.aiType
        val toolName = AiToolCmsConfig.instance.toolTypes
            ?.firstOrNull { it != null && !TextUtils.isEmpty(it.toolId) && TextUtils.equals(it.toolId, aiType) }
            ?.title
        return if (TextUtils.isEmpty(toolName)) time else "$toolName  $time"
    }

    /** One record: the check mark (edit mode only), the query and the line under it. */
    class ItemRow(context: Context) : LinearLayout(context) {
        val checkBox = CheckBox(context)
        val titleView = TextView(context)
        val subTitleView = TextView(context)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = DimenUtil.dpToPx(60f)
            setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(8f))
            // The row takes the taps; the check mark only shows the state.
            checkBox.isClickable = false
            checkBox.isFocusable = false
            addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            val texts = LinearLayout(context)
            texts.orientation = VERTICAL
            titleView.textSize = 15f
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            subTitleView.textSize = 12f
            subTitleView.maxLines = 1
            subTitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            texts.addView(titleView)
            texts.addView(subTitleView)
            addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    companion object {
        /** The text with the keyword's first match (case-insensitive) in bold. */
        private fun highlight(text: String?, keyword: String?): CharSequence {
            if (text == null) {
                return ""
            }
            if (TextUtils.isEmpty(keyword)) {
                return text
            }
            val start = text.lowercase(Locale.ROOT).indexOf(keyword!!.lowercase(Locale.ROOT))
            if (start < 0) {
                return text
            }
            val spannable = SpannableString(text)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }
    }
}
