package com.bririlin.kmp_ai_studio.image_editor_v2.download

/** The resource states the [AsRDownloader] reports for a template resource. */
object AsRDownloadState {

    /** The resource is on disk at [filePath]. */
    class Completed(id: String, url: String, filePath: String) : DownloadState2.DownloadReady(id, url, filePath)
}
