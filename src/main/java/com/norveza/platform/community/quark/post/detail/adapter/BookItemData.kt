/*
 * Carries one book together with the list-wide notes flag and the book before it.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import com.bravadex.android.templates.data.Books

class BookItemData(
    val book: Books,
    val hasReadingNotes: Boolean,
    val previousBook: Books?
)
