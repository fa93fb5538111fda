package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp_ai_studio.image_editor.resource.ResourceCallback
import java.io.File

/** A queued download of ASDownloadManager: what to fetch ([info]) and whom to tell ([callback]). */
class DownloadTask(
    val info: AccountExitAction,
    val callback: ResourceCallback,
) {

    /** Fetches the url into the task's kept path, telling the callback the progress; true once the file is there. */
    fun execute(): Boolean {
        val url = info.url ?: return false
        return ASDownloadHttpClient().download(url, File(info.localTaskPath)) { progress ->
            callback.onProgress(url, progress)
        }
    }
}
