package com.talvovex.deeplink

import route.RouteData

/**
 * Editor deep link from the edit history: the result's url is the id of the saved edit, which the
 * editor page restores; the payload is the image's cloud drive file id and the preview url its
 * preview.
 */
class BackupSubCardListener(private val editorMode: String?) : DeepLinkCallbackHolder<String> {

    override fun deliver(result: DeepLinkResult<String>) {
        val historyKey = result.url
        if (historyKey.isNullOrEmpty()) return
        val routeData = RouteData().apply {
            this.historyKey = historyKey
            fileId = result.payload
            previewUrl = result.previewUrl
            isCloudDrive = result.isCloud
            setEnterFrom(result.from)
            editFrom = result.from
            mode = DeepLinkClickListener.toolMode(editorMode)
        }
        DeepLinkClickListener.openEditor(routeData)
    }
}
