/*
 * Glide listener for a thumbnail. Unlike TagCheckLoadListener, it leaves the view tag alone on
 * failure and hands the failure to a caller-supplied callback instead of letting Glide finish it.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ucweb.common.util.thread.ThreadManager

/**
 * 加载失败时图片居中显示并通过 ThreadManager 投递失败回调；
 * 加载成功且未处于审核错误状态时清除占位背景。
 */
class ThumbnailLoadListener(
    private val imageCardView: ImageCardSendChatMessageView,
    private val failureCallback: () -> Boolean
) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        imageCardView.ivSingle.scaleType = ImageView.ScaleType.CENTER
        // The callback runs later through ThreadManager rather than inside Glide's callback, and
        // its Boolean result is ignored.
        ThreadManager.post(2) {
            failureCallback()
        }
        // Returning true marks the failure as handled, so Glide applies no error handling of its
        // own to the target.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // When the audit error shows, returning true keeps Glide from setting the image, and the
        // placeholder background stays.
        return if (imageCardView.singleAuditErrorVisible) {
            true
        } else {
            imageCardView.ivSingle.background = null
            false
        }
    }

}
