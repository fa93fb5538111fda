/*
 * Shows the first image of a post and, on long press, opens a popup whose action adds that image
 * as a meme through EmojiMemeManager. Each bind sets the image, or null when the post has no
 * images. It also installs a new long-click listener, so a recycled holder acts on the post it was
 * last bound to.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.View
import app.image.EmojiAddPopup
import app.image.EmojiMemeManager
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.skin.SkinHelper

class ImageHolder2(
    private val imageView: CommunicationImageView, adapter: MainPostAdapter
) : PostViewHolder(imageView) {
    override fun bind(post: PostInfo, data: Any?) {
        val images = post.imgList
        val image: ImageInfo? = images?.getOrNull(0)
        imageView.setImageInfo(image)
        imageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // The list is read again at press time instead of reusing the bind-time value, so
                // the popup acts on what the post holds when pressed.
                val images = post.imgList
                val image: ImageInfo? = images?.getOrNull(0)
                if (image != null) {
                    EmojiAddPopup.showAddPopup( // Activity
                        SkinHelper.findActivity(imageView.getContext()),  // view
                        imageView,  // 回调
                        object : EmojiAddPopup.PopupActionCallback {
                            override fun onAction() {
                                // 调用添加表情包接口
                                EmojiMemeManager.addMeme("", image.url, image.imgId, null)
                            }
                        }
                    )
                }
                // The press is consumed even when there is no image.
                return true
            }
        })
    }
}
