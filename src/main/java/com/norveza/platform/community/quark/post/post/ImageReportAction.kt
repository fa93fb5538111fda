/*
 * When the popup action fires, passes this image's URL and id to EmojiMemeManager.addMeme.
 */
package com.norveza.platform.community.quark.post.post

import app.image.EmojiAddPopup
import app.image.EmojiMemeManager
import com.norveza.platform.community.quark.post.bean.ImageInfo

internal class ImageReportAction(private val imageInfo: ImageInfo) : EmojiAddPopup.PopupActionCallback {

    override fun onAction() {
        val imgUrl = imageInfo.url

        EmojiMemeManager.addMeme("", imgUrl, imageInfo.imgId, null)
    }
}
