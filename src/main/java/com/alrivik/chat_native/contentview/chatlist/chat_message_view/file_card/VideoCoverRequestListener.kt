/*
 * Glide listener for a video cover that, on failure, centres the cover image and schedules a
 * callback through ThreadManager; on success it clears the image background.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ucweb.common.util.thread.ThreadManager

class VideoCoverRequestListener(
    private val view: VideoCardSendChatMessageView,
    private val callback: () -> Boolean
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        error: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        view.ivSingle.scaleType = ImageView.ScaleType.CENTER
        // The callback runs through ThreadManager.post(2), not inline in Glide's failure callback,
        // and its Boolean result is ignored.
        ThreadManager.post(2) { callback() }
        // Returning true tells Glide the failure is handled, so the target's own failure handling,
        // such as showing an error drawable, is skipped.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        view.ivSingle.background = null
        // Returning false lets Glide set the loaded drawable on the target as usual.
        return false
    }
}
