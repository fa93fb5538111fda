/*
 * Binds one book row: data must be a TaggedValue whose tag is a BookItemData. The post goes to the
 * view first. Then the book, the TaggedValue's id, the flag and the optional extra book go to
 * bindBook.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostDetailBookItemView

internal class BookItemHolder(
    private val bookItemView: PostDetailBookItemView,
    adapter: MainPostAdapter
) : PostViewHolder(bookItemView) {

    override fun bind(model: PostInfo, data: Any?) {
        // data must be a TaggedValue wrapping a BookItemData, or these casts throw
        // ClassCastException.
        val value = data as TaggedValue
        val bookDataObj = value.tag as BookItemData

        bookItemView.setPostInfo(model)

        bookItemView.bindBook(
            bookDataObj.book,
            value.id,
            bookDataObj.flag,
            bookDataObj.extraBook
        )
    }

    companion object
}
