/*
 * Forwards each task to page.onDeleteTask with the same deleteOrigin flag, then reloads the page
 * once, after all tasks.
 */
package com.alrivik.feature.downloadpage.normaldownload

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2

class ItemRefreshTask(
    private val page: DownloadPage,
    private val task2List: List<DownloadTask2>,
    private val deleteOrigin: Boolean
) : Runnable {

    override fun run() {
        task2List.forEach {
            page.onDeleteTask(it, deleteOrigin)
        }
        page.reloadData()
    }
}
