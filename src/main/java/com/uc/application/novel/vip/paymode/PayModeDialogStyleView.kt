/*
 * Keeps only the Alipay and WeChat modes and shows the selected one as a single PayModeItemView. A
 * tap on that row opens a single-choice dialog. A choice there rewrites the isSelected flags,
 * rebuilds the row and reports the chosen payMode to the listener. The selection is stored in the
 * given MemberPayModeInfo objects themselves.
 */
package com.uc.application.novel.vip.paymode

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo

/**
 * The selected pay mode (Alipay 1, WeChat 4) as one row; tapping it opens a dialog listing the
 * modes. Choosing one selects it and reports its pay mode id (what the window's selectOption takes).
 */
class PayModeDialogStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var modes: List<MemberPayModeInfo> = emptyList()
    private var listener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnPayModeChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<MemberPayModeInfo>) {
        // The filter and the default selection act on the caller's objects. For example, [4
        // unselected, 2, 1 unselected] becomes [4, 1], and the item with payMode 4 is set
        // selected.
        modes = list.filter { it.payMode == 1 || it.payMode == 4 }
        if (modes.isNotEmpty() && modes.none { it.isSelected }) {
            modes[0].isSelected = true
        }
        render()
    }

    private fun render() {
        removeAllViews()
        // With no mode left after filtering, the view stays empty.
        val selected = modes.firstOrNull { it.isSelected } ?: return
        val row = PayModeItemView(context)
        row.setData(selected)
        row.setOnClickListener { showChooser() }
        addView(row)
    }

    private fun showChooser() {
        // With a single mode there is nothing to choose, so a tap does nothing.
        if (modes.size < 2) {
            return
        }
        val names = modes.map {
            context.getString(
                if (it.payMode == 1) R.string.open_vip_page_pay_mode_alipay
                else R.string.open_vip_page_pay_mode_weixin
            )
        }.toTypedArray()
        // setData makes sure one mode is selected, so this index is a real row when the dialog
        // opens.
        val checked = modes.indexOfFirst { it.isSelected }
        AlertDialog.Builder(context)
            .setSingleChoiceItems(names, checked) { dialog, which ->
                dialog.dismiss()
                // The flags are updated before render so the rebuilt row shows the new choice;
                // picking the WeChat entry then reports 4.
                modes.forEachIndexed { i, info -> info.isSelected = i == which }
                render()
                listener?.invoke(modes[which].payMode)
            }
            .show()
    }
}
