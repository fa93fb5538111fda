/*
 * Base for play-list row binders. It reads the holder's callback, item view, layout position and
 * two image views through getters, so every access reflects the holder's current state. Subclasses
 * supply bindData.
 */
package com.uc.application.novel.podcast

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import podcast.PlayListItem
import app.service.api.CountCallback

abstract class PodCastPlayListItem(private val holder: PodCastPlayListViewImpl.ItemViewHolder) {

    val itemListener: CountCallback?
        get() = holder.callback

    val itemView: View
        get() = holder.itemView

    val position: Int
        get() = holder.layoutPosition

    val playStatusIcon: AppCompatImageView
        get() = holder.getPlayBgView()

    /**
     * arrowIcon maps to the holder's play button and may be null; playStatusIcon maps to the play
     * background view.
     */
    val arrowIcon: AppCompatImageView?
        get() = holder.getPlayBtn()

    abstract fun bindData(data: PlayListItem)

}
