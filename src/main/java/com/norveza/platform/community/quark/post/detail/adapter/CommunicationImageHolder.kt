/*
 * Shows the first image of a post and lets a long press offer to save it as a meme through a
 * popup. The long-press listener is set again on every bind and replaces the one from the view's
 * previous post.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.skin.SkinHelper
import app.image.EmojiAddPopup
import app.image.EmojiMemeManager

class CommunicationImageHolder(imageView: CommunicationImageView, adapter: PostDetailAdapter) :
    PostDetailViewHolder(imageView) {
    private val imageView: CommunicationImageView = imageView
    override fun bind(post: PostInfo, data: Any?) {
        // This is null when imgList is null or empty, and that null is passed on to the view.
        val imageInfo = post.imgList?.getOrNull(0)
        imageView.setImageInfo(imageInfo)
        imageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                // This re-reads imgList at press time rather than using imageInfo captured at bind
                // time.
                post.imgList?.getOrNull(0)?.let {
                    // The popup needs an activity, which is found from the image view's context.
                    val activity = SkinHelper.findActivity(imageView.getContext())
                    EmojiAddPopup.showAddPopup(
                        activity, imageView,
                        object : EmojiAddPopup.PopupActionCallback {
                            override fun onAction() {
                                EmojiMemeManager.addMeme("", it.getUrl(), it.getImgId(), null)
                            }
                        })
                }
                // The long press is consumed even when there is no image and no popup is shown.
                return true
            }
        })

    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ImageItemFactory().invoke(context, adapter)
    }
}
