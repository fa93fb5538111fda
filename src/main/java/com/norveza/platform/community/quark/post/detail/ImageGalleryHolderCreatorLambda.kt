/*
 * One-argument function that forwards an image index straight to MainPostAdapter.previewImage,
 * with no range check here.
 */
package com.norveza.platform.community.quark.post.detail

import kotlin.jvm.internal.Lambda

internal class ImageGalleryHolderCreatorLambda(
    private val adapter: MainPostAdapter
) : Lambda<Unit>(1), Function1<Int, Unit> {

    override fun invoke(index: Int) {
        adapter.previewImage(index)
    }
}
