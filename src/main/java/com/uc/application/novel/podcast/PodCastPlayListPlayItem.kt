/*
 * Binds a playable row: the arrow icon is always visible and shows pause while the item is
 * playing, play otherwise, over the play-button background. Tapping the row reports
 * onProgress(position), while tapping the background icon reports onCount(position). Each tap is
 * gated by isFastClickView on the view that was tapped.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import podcast.PlayListItem

class PodCastPlayListPlayItem(holder: PodCastPlayListViewImpl.ItemViewHolder) : PodCastPlayListItem(holder) {
    override fun bindData(data: PlayListItem) {
        arrowIcon?.visibility = View.VISIBLE
        if (data.isPlaying()) {
            DrawableViewKt.setDrawableFromRes(arrowIcon, R.drawable.pod_cast_play_list_pause_icon)
        } else {
            DrawableViewKt.setDrawableFromRes(arrowIcon, R.drawable.pod_cast_play_list_play_icon)
        }
        DrawableViewKt.setDrawableFromRes(playStatusIcon, R.drawable.pod_cast_play_list_play_btn_bg)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClickView(itemView)) {
                    itemListener?.onProgress(position)
                }
            }
        })
        // This separate listener on the background icon lets a tap there report onCount rather
        // than the row's onProgress.
        playStatusIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClickView(playStatusIcon)) {
                    itemListener?.onCount(position)
                }
            }
        })
    }
}
