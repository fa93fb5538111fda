/*
 * Returns the play list to ListStat.PLAY when a click is accepted, clearing the adapter's
 * selection first so that no items stay selected after management mode ends.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.norveza.platform.framework.util.ClickUtils

/**
 * 播放列表-播放
 */
class PlayListPlayClickListener(
    private val target: View,
    private val playListView: PodCastPlayListViewImpl

) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClickView(
                target
            )
        ) {
            playListView.adapter?.clearSelection()
            playListView.setListStat(ListStat.PLAY)
        }
    }

}
