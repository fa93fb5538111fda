/*
 * Handles a click on the play list's manage control. When ClickUtils.isFastClickView accepts the
 * target view, it switches the list view to ListStat.MOD. It then reports a management_program
 * click tagged book_type=podcast through the EventService.
 */
package com.uc.application.novel.podcast

import android.view.View
import app.service.api.EventService
import com.norveza.platform.framework.util.ClickUtils
import locator.ServiceLocator
import stat.ParamsBuilder
import stat.StatUtils

/**
 * 播放列表-管理
 */
class PlayListManageClickListener(private val target: View,
    private val playListView: PodCastPlayListViewImpl) : View.OnClickListener {
    override fun onClick(view: View?) {

        if (ClickUtils.isFastClickView(
                target
            )
        ) {
            playListView.setListStat(ListStat.MOD)
            val addParams =
                ServiceLocator.getService(EventService::class.java)
            // The report is skipped when ServiceLocator returns no EventService, but the mode
            // switch above has already happened.
            addParams?.let {
                val paramsBuilder = ParamsBuilder()
                paramsBuilder.put("book_type", "podcast")
                val params = paramsBuilder.build()
                StatUtils.addCommonParams(params)
                //上报
                it.trackClick("page_tts_listen","page_tts_listen", "management_program", params)
            }

        }
    }
}
