/*
 * Holds one history row whose label shows the entry's time text and whose background is a 6dp
 * rounded rectangle. The background is rebuilt on every bind, and the holder implements SkinAware
 * so a skin change can rebuild it too.
 */
package com.uc.application.novel.history

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.resource.ResourceUtil
import b60.SkinAware

class HistoryItemViewHolder(itemView: ViewGroup, private val isNightMode: Boolean) :
    RecyclerView.ViewHolder(itemView), SkinAware {

    private val mItemDataTypeTv: TextView
    private val mItemDataTypeBg: View

    init {
        mItemDataTypeTv = itemView.findViewById(R.id.book_shelf_history_item_data_type_time)
        mItemDataTypeBg = itemView.findViewById(R.id.book_shelf_history_item_data_type_bg)
    }

    fun bindData(data: LocalBookHistoryModel) {
        mItemDataTypeTv.text = data.timeText()
        refreshBackground()
    }

    fun refreshBackground() {
        // Night mode uses a fixed dark grey. Otherwise the colour is read by name from the current
        // skin on each call, which is why a skin change must call this again.
        val color = if (isNightMode) {
            android.graphics.Color.parseColor("#FF3A3A3C")
        } else {
            ResourceUtil.getColor("Button_Grey")
        }
        val radius = DpUtils.dpToPx(6)
        itemView.background = SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius)
    }

    override fun onSkinChanged() {
        refreshBackground()
    }
}
