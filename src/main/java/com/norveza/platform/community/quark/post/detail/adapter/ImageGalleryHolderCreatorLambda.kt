/*
 * Turns an Int position into a call that opens the adapter's image preview.
 */
package com.norveza.platform.community.quark.post.detail.adapter

internal class ImageGalleryHolderCreatorLambda(
    private val adapter: PostDetailAdapter
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        adapter.showImagePreview(position)
    }
}
