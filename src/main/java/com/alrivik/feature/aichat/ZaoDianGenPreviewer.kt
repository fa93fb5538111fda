package com.alrivik.feature.aichat

import android.view.View
import app.bridge2.AiOfficeManagerProvider
import com.alrivik.chat_native.contentview.utils.VideoItem
import genimage.ImageInfo2
import imagegen.ImageGenRequest
import imagegen.ImageGenRequestParams
import preview.FilePreviewer

/**
 * The host's handler of the chat's generation cards (ImageGenHub): a tapped generated image opens
 * the card's images in the host's picture viewer at the tapped one, growing from the tapped view;
 * a tapped finished video plays in the host's player. Both go through the chat host
 * (ChatAppHostImpl.startUpload / updateConfig).
 */
class ZaoDianGenPreviewer : FilePreviewer {

    override fun addRequest(params: ImageGenRequest.Params) {
        openImages(params.images, 0, params.anchor)
    }

    override fun openPreview(preview: ImageGenRequest.Preview) {
        openImages(preview.images, preview.position, preview.anchor)
    }

    override fun submit(builder: ImageGenRequestParams.Builder) {
        playVideo(builder.url, builder.name.ifEmpty { builder.title })
    }

    override fun submit(input: ImageGenRequestParams.Input) {
        playVideo(input.videoUrl, input.name)
    }

    private fun openImages(images: List<ImageInfo2>, position: Int, anchor: View) {
        if (images.isEmpty()) return
        val urls = images.map { it.url }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val bounds = mapOf(
            position to intArrayOf(location[0], location[1], location[0] + anchor.width, location[1] + anchor.height)
        )
        AiOfficeManagerProvider.getHostBridge()
            .startUpload(null, urls, position, bounds, "contain", anchor.width, anchor.height, null)
    }

    private fun playVideo(url: String, name: String) {
        AiOfficeManagerProvider.getHostBridge().updateConfig(VideoItem(videoUrl = url, videoName = name).toJson())
    }
}
