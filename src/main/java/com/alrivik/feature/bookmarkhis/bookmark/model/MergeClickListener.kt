package com.alrivik.feature.bookmarkhis.bookmark.model

import android.webkit.ValueCallback
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.prodialog.ProDialogClickListener

/**
 * Buttons of the merge prompt (MergeBookmarkCallback): "合并" moves this device's bookmarks into
 * the signed-in account and hands the result to the callback; "取消" only closes the dialog.
 */
class MergeClickListener(
    val callback: ValueCallback<Boolean?>,
    val autoMerge: Boolean
) : ProDialogClickListener {
    override fun onDialogClick(dialog: BaseProDialog?, id: Int, data: Any?): Boolean {
        if (id == DialogCommandTarget.YES_BUTTON_ID) {
            BookmarkRepository.getInstance().mergeCommonAsync { success -> callback.onReceiveValue(success) }
        }
        return false
    }
}
