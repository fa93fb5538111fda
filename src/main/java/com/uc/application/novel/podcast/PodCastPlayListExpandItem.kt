/*
 * Binds a row that expands or collapses: the arrow shows the selected-arrow drawable only while
 * the item is expanded, and the background uses the mod-selected drawable. A click shows the arrow
 * in the opposite of the state isExpanded reports at that moment, then reports the row's position
 * through itemListener.onProgress.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import podcast.PlayListItem

class PodCastPlayListExpandItem(holder: PodCastPlayListViewImpl.ItemViewHolder) : PodCastPlayListItem(holder) {

    override fun bindData(data: PlayListItem) {
        if (data.isExpanded()) {
            DrawableViewKt.setDrawableFromRes(arrowIcon, R.drawable.podcast_play_list_mod_selected_bg_arrow)
            arrowIcon?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            arrowIcon?.visibility = View.INVISIBLE
        }
        DrawableViewKt.setDrawableFromRes(playStatusIcon, R.drawable.podcast_play_list_mod_selected_bg)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClickView(itemView)) {
                    // The expanded state is read at click time, not captured at bind time.
                    if (data.isExpanded()) {
                        arrowIcon?.visibility = View.INVISIBLE
                    } else {
                        DrawableViewKt.setDrawableFromRes(arrowIcon, R.drawable.podcast_play_list_mod_selected_bg_arrow)
                        arrowIcon?.visibility = View.VISIBLE
                    }
                    // position is read at click time from the holder's layoutPosition.
                    itemListener?.onProgress(position)
                }
            }
        })
    }

}
