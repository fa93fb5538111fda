package com.alrivik.feature.clouddrive.download

import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager

/**
 * Storage permission answer for downloading an APK from the cloud drive: once granted, the file
 * [fid] is requested off the main thread; a refusal downloads nothing.
 */
class ApkDownloadPermissionCallback(
    private val downloader: ApkDownloader,
    private val fid: String?
) : ValueCallback<Boolean> {

    override fun onReceiveValue(granted: Boolean?) {
        if (granted == true) {
            ThreadManager.post(0) { ApkDownloader.requestDownloadFiles(downloader, fid) }
        }
    }
}
