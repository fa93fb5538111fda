package com.norveza.platform.community.quark.post.detail

import com.bravadex.android.templates.data.Books

/**
 * 书籍条目数据
 */
internal class BookItemData(
    val book: Books,
    val flag: Boolean,
    val extraBook: Books?
)
