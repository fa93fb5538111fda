package com.alrivik.feature.downloadpage.normaldownload

import com.alrivik.feature.downloadpage.dialog.FileMenuDialog
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2

/** Runs the action picked in a download's menu on the page, for the task, from the source. */
internal class FileMenuClickListener(private val page: DownloadPage, private val task: DownloadTask2, private val source: String) : FileMenuDialog.OnMenuClickListener {

    override fun onMenuClick(item: Int) {
        page.showFileConsumeDialog(task, source, item)
    }
}
