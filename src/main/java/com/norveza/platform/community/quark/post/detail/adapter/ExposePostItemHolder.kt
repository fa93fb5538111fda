/*
 * Shows another post nested in the detail list. It wraps the post in PostItemState with tracking
 * parameters and binds it to the inner post item view.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostItemState
import com.norveza.platform.community.quark.post.skeleton.ExposePostItemView

class ExposePostItemHolder(
    private val postItem: ExposePostItemView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(postItem) {

    /**
     * Data must be a TaggedValue whose tag is a PostInfo, or the casts throw. The parameters are
     * built from that tagged post and its id, not from the outer post; for example, id 3 becomes
     * "pos" = "3".
     */
    override fun bind(post: PostInfo, data: Any?) {
        val taggedValue = data as TaggedValue
        val info = taggedValue.tag as PostInfo
        val position = taggedValue.id
        val extendParams = mutableMapOf<String, String>()
        extendParams["page_name"] = "page_post"
        extendParams["parent_post_id"] = info.postId
        extendParams["pos"] = position.toString()
        val builder = PostItemState(info)
        builder.extraParams = extendParams
        postItem.postItemView.bind(builder)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ExposePostItemHolderCreator(this).invoke(context, adapter)
    }
}
