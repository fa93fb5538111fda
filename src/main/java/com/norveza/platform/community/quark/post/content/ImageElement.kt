/*
 * Wraps an ImageInfo as a content block that builds no text.
 */
package com.norveza.platform.community.quark.post.content

import com.norveza.platform.community.quark.post.bean.ImageInfo

class ImageElement(val image: ImageInfo) : ContentBlock()
