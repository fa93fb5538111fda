/*
 * Pairs an image destination with its resolver and builds a cache key from the session's cache
 * identity plus the destination.
 */
package com.bririlin.clouddrive.previewmd.markdown

import com.bririlin.clouddrive.previewmd.data.ResourceUriResolver

internal data class DocumentImage(
    val resources: ResourceUriResolver,
    val destination: String,
) {
    fun cacheKey(): String = "${resources.session.cacheIdentity}:$destination"
}
