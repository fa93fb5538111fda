package com.uc.application.novel.vip.paymode

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo

/**
 * The pay modes (Alipay 1, WeChat 4) as rows, folded to the selected one. Tapping the folded row
 * unfolds all; tapping a row of the unfolded list selects it, reports its pay mode id (what the
 * window's selectOption takes) and folds again.
 */
class PayModeFoldExpandStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var modes: List<MemberPayModeInfo> = emptyList()
    private var expanded = false
    private var listener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnPayModeChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<MemberPayModeInfo>) {
        modes = list.filter { it.payMode == 1 || it.payMode == 4 }
        if (modes.isNotEmpty() && modes.none { it.isSelected }) {
            modes[0].isSelected = true
        }
        expanded = false
        render()
    }

    private fun render() {
        removeAllViews()
        modes.forEachIndexed { index, info ->
            if (!expanded && !info.isSelected) {
                return@forEachIndexed
            }
            val row = PayModeItemView(context)
            row.setData(info)
            row.setOnClickListener { onRowClicked(index) }
            addView(row)
        }
    }

    private fun onRowClicked(index: Int) {
        if (!expanded && modes.size > 1) {
            expanded = true
            render()
            return
        }
        modes.forEachIndexed { i, info -> info.isSelected = i == index }
        expanded = false
        render()
        listener?.invoke(modes[index].payMode)
    }
}
