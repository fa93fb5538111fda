package com.talvovex.deeplink

import route.RouteData

/**
 * Editor deep link that names its image: the result's url opens in the AI studio editor page. A
 * cloud image (loaded with the login cookie) carries its cloud drive file id as payload and may
 * come with a preview url only.
 */
class BookShelfFeedLoadCallback(private val editorMode: String?) : DeepLinkCallbackHolder<String> {

    override fun deliver(result: DeepLinkResult<String>) {
        val routeData = RouteData(result.url).apply {
            isCloudDrive = result.isCloud
            fileId = result.payload
            previewUrl = result.previewUrl
            setEnterFrom(result.from)
            editFrom = result.from
            mode = DeepLinkClickListener.toolMode(editorMode)
        }
        DeepLinkClickListener.openEditor(routeData)
    }
}
