/*
 * Dialog button listener that dismisses the dialog at once, whichever button was pressed, and
 * posts a TagUnCollectTask, which reads helper, info, statPage and onResult back from this
 * listener.
 */
package com.norveza.platform.community.quark.collect

import android.content.DialogInterface
import locator.ServiceLocator
import app.service.api.TrackerService
import com.norveza.platform.community.quark.post.bean.TagInfo

class TagUnCollectClickListener(
    val helper: TagCollectHelper,
    val info: TagInfo,
    val statPage: String,
    val onResult: ((Boolean) -> Unit)?
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
        ServiceLocator.get(TrackerService::class.java).postDelayed(
            TagUnCollectTask(this)
        )
    }
}
