/*
 * Holds the trailing "more" tile of the file card list and repaints it for the current theme.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

import util.DimenUtil

class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val moreTextView: TextView = itemView.findViewById(R.id.more)

    private val moreIconView: ImageView = itemView.findViewById(R.id.more_icon)

    /**
     * Uses the same rounded-rectangle arguments as FileCardViewHolder.applyTheme so the tile
     * matches the file cards, and tints the icon and the label with the black text colour.
     */
    fun applyTheme() {
        itemView.background = ResourceUtil.getRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtil.dpToPxInt(1),
            ResourceUtil.getColor("OnPage_Bg_White"),
            ResourceUtil.getColor("OnPage_Bg_White"),
            DimenUtil.dpToPxInt(12)
        )
        moreIconView.drawable.setTint(ResourceUtil.getColor("Text_Black"))
        moreTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }
}
