package app.download

import app.downloader.DownloadTask2 as DownloaderTask

/**
 * The format of a download: the lower-case extension of its file name, or "" when it has none.
 */
object TaskFormatResolver {
    @JvmStatic
    fun resolve(task: DownloaderTask): String {
        val name = task.getFileName() ?: return ""
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return ""
        return name.substring(dot + 1).lowercase()
    }
}
