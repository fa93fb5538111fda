/*
 * Waits for the cloud download service and, once it is ready, creates download tasks for the held
 * items under the current user id, then tells ExtendPanelHelper that the tasks were added.
 */
package com.alrivik.feature.player.panel

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.IFileDownloadManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.ucweb.common.util.thread.ThreadManager
import logging.LogLevel2
import logging.Logger2

class GridState(val items: List<*>, val helper: ExtendPanelHelper) :
    CloudDownloadServiceManager.ServiceReadyListener {

    override fun onServiceReady(manager: IFileDownloadManager) {
        try {
            @Suppress("UNCHECKED_CAST")
            manager.createTasks(CloudDriveHelper.getUserId(), items as List<FileDownloadRecord>)
            // Posted only after createTasks returns; any exception skips it and is logged without
            // its details.
            ThreadManager.post(2) { ExtendPanelHelper.onDownloadTasksAdded(helper, items) }
        } catch (throwable: Exception) {
            Logger2.log(LogLevel2.ERROR, "CDMediaPlayer", "createTask error")
        }
    }
}
