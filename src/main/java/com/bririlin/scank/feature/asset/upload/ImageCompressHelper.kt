/*
 * Routes the asset upload's image compression through this object to the implementation the host
 * registered with ServiceLocator.
 */
package com.bririlin.scank.feature.asset.upload

import locator.ServiceLocator

/** Forwards to the host's registered [IImageCompressHelper]. */
object ImageCompressHelper : IImageCompressHelper {

    /**
     * Looked up once, on the first compression; if no helper is registered by then, the !! throws
     * instead.
     */
    private val delegate by lazy { ServiceLocator.get(IImageCompressHelper::class.java)!! }

    override fun compressImageFile(filePath: String, quality: Long): String =
        delegate.compressImageFile(filePath, quality)
}
