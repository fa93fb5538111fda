/*
 * Recomputes the edit tool bar from the adapter's selection and puts the count in the delete
 * label. The page posts it after each selection or mode change and after each data update.
 */
package com.alrivik.feature.downloadpage.normaldownload

import com.bririlin.browser.R
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadToolBar
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.ui.resource.ResourceUtil

class ToolBarRefreshTask(private val page: DownloadPage) : Runnable {
    override fun run() {
        var text = ResourceUtil.getString(R.string.download_delete)
        val selectedTasks: List<DownloadTask2> = page.adapter.getSelectedItems()
        // With nothing selected only clear is enabled, and only when the list has rows.
        if (selectedTasks.isEmpty()) {
            page.toolBar.setButtonEnabled(
                DownloadToolBar.ClickType.CLEAR_RECORDS,
                page.adapter.itemCount != 0
            )
            page.toolBar.setButtonEnabled(DownloadToolBar.ClickType.DELETE, false)
            page.toolBar.setButtonEnabled(DownloadToolBar.ClickType.SEND_TO_PC, false)
            page.toolBar.setButtonEnabled(DownloadToolBar.ClickType.MORE, false)
        } else {
            page.toolBar.setButtonEnabled(DownloadToolBar.ClickType.DELETE, true)
            // More needs exactly one selected task, and it must be completed.
            page.toolBar.setButtonEnabled(
                DownloadToolBar.ClickType.MORE,
                page.adapter.isSingleItemSelected() && selectedTasks[0].isCompleted
            )
            var allFinish = true
            for (selectedTask in selectedTasks) {
                if (!selectedTask.isCompleted) {
                    allFinish = false
                    break
                }
            }

            // Send needs every selected task completed; with the relay enabled, any M3U8 task in
            // the selection also turns it off.
            if (SendToPcHelper.isRelayEnabled) {
                // 新传输通道下不支持发送m3u8文件
                page.toolBar.setButtonEnabled(
                    DownloadToolBar.ClickType.SEND_TO_PC,
                    allFinish && !(SendToPcHelper.isRelayEnabled && selectedTasks.any {
                        it != null && "m3u8" == it.format
                    })
                )
            } else {
                page.toolBar.setButtonEnabled(DownloadToolBar.ClickType.SEND_TO_PC, allFinish)
            }
            // The delete label shows the count, for example "(3)" after the text for three
            // selected tasks.
            text += "(" + selectedTasks.size + ")"
        }
        page.toolBar.getButton(DownloadToolBar.ClickType.DELETE).text = text
    }
}
