package com.uc.application.novel.podcast

import android.view.View
import com.norveza.platform.framework.util.ClickUtils

class PlayListDeselectAllClickListener(

    private val target: View,
    private val playListView: PodCastPlayListViewImpl
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClickView(
                target
            )
        ) {
            // Deletes the selected items through the adapter. Nothing happens when the adapter is null.
            playListView.adapter?.doDeleteModel()
        }
    }

}
