/*
 * Binds one book entry of a post: the adapter item supplies a TaggedValue wrapping BookItemData,
 * and the view gets the post and then the book details.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostDetailBookItemView

class BookItemHolder(
    private val bookItemView: PostDetailBookItemView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(bookItemView) {

    /**
     * Data must be a TaggedValue whose tag is a BookItemData, or the casts throw
     * ClassCastException. TaggedValue.id is passed as the book's index, and previousBook is null
     * for the first book.
     */
    override fun bind(post: PostInfo, data: Any?) {
        val taggedValue = data as TaggedValue
        val itemData = taggedValue.tag as BookItemData
        bookItemView.setPostInfo(post)
        bookItemView.bindBook(itemData.book, taggedValue.id, itemData.hasReadingNotes, itemData.previousBook)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            BookItemFactory().invoke(context, adapter)
    }
}
