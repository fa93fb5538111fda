/*
 * Carries an index together with a list of image descriptions.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.ImageInfo

class ImageGroup(
    val index: Int,
    val imageInfo: List<ImageInfo>
)
