/*
 * Glide listener for an image card. On failure it resets the view's tag and scale type. On success
 * it suppresses or accepts the loaded image depending on the card's audit-error state.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 加载失败时，如果 view 的 tag 仍是本次加载的 tag 则清空它，并让图片居中显示；
 * 加载成功且未处于审核错误状态时清除占位背景。
 */
class TagCheckLoadListener(
    private val imageCardView: ImageCardSendChatMessageView,
    private val expectedTag: String
) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Clearing only on a match leaves untouched a tag that a newer load has set on the same
        // view.
        if (imageCardView.ivSingle.tag == expectedTag) {
            imageCardView.ivSingle.tag = null
        }
        imageCardView.ivSingle.scaleType = ImageView.ScaleType.CENTER
        // Returning false lets Glide continue its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning true tells Glide the result is handled, so the image is not set on the view
        // while the audit error shows.
        return if (imageCardView.singleAuditErrorVisible) {
            true
        } else {
            imageCardView.ivSingle.background = null
            false
        }
    }

}
