package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostDetailBookItemView

internal class BookItemHolder(
    private val bookItemView: PostDetailBookItemView,
    adapter: MainPostAdapter
) : PostViewHolder(bookItemView) {

    companion object

    override fun bind(model: PostInfo, data: Any?) {
        // data must be an IndexData wrapping a BookItemData, or these casts throw
        // ClassCastException.
        val value = data as IndexData
        val bookDataObj = value.data as BookItemData

        // postInfo is set before bindBook runs.
        bookItemView.postInfo = model

        bookItemView.bindBook(
            bookDataObj.book,
            value.position,
            bookDataObj.flag,
            bookDataObj.extraBook
        )
    }
}
