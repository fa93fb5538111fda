/*
 * Dialog click listener that lowers the topic's favoriteNum locally, only when the topic is
 * collected and the count is above zero. It then posts a TopicUnCollectTask carrying the dialog,
 * so the dialog is dismissed only after a successful uncollect.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import android.content.DialogInterface
import locator.ServiceLocator
import app.service.api.TrackerService
import com.norveza.platform.community.quark.topic.data.TopicInfo

class TopicUnCollectClickListener(
    val helper: TopicCollectHelper,
    val info: TopicInfo,
    val statPage: String,
    val context: Context,
    val onResult: ((Boolean) -> Unit)?
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        if (helper.isCollected(info)) {
            if (info.favoriteNum > 0) {
                info.favoriteNum = info.favoriteNum - 1
            }
        }
        ServiceLocator.get(TrackerService::class.java).postDelayed(
            TopicUnCollectTask(this, di)
        )
    }
}
