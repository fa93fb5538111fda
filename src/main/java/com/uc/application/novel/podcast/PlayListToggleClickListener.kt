/*
 * When ClickUtils.isFastClickView accepts a click, asks the play list view to leave its current
 * state through exitToPlayMode.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.norveza.platform.framework.util.ClickUtils

/**
 * 切换播放列表状态
 */
class PlayListToggleClickListener(
    private val target: View,
    private val playListView: PodCastPlayListViewImpl
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClickView(target)) {
            playListView.exitToPlayMode()
        }
    }

}
