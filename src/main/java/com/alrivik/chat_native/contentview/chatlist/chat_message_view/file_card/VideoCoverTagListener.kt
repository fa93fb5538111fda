/*
 * Glide listener for a video cover that drops a placeholder tag from the cover image on failure
 * and clears its background on success, leaving Glide's normal handling in place both times.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class VideoCoverTagListener(
    private val view: VideoCardSendChatMessageView,
    private val placeholderTag: String?
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        error: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Clears the tag only while it still equals placeholderTag, so a tag set by another load
        // is kept; a null placeholderTag matches an untagged view, which leaves it unchanged.
        if (view.ivSingle.tag == placeholderTag) {
            view.ivSingle.tag = null
        }
        view.ivSingle.scaleType = ImageView.ScaleType.CENTER
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        view.ivSingle.background = null
        return false
    }
}
