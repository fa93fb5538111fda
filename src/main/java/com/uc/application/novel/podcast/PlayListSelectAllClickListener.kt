/*
 * Selects every item in the play list through its adapter when ClickUtils.isFastClickView accepts
 * the click. If no adapter is set, nothing happens.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.norveza.platform.framework.util.ClickUtils

/**
 * 全选
 */
class PlayListSelectAllClickListener(

    private val target: View,
    private val playListView: PodCastPlayListViewImpl
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClickView(target)) {
            playListView.adapter?.selectAll()
        }
    }

}
