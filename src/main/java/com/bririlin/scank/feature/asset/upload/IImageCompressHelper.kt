package com.bririlin.scank.feature.asset.upload

/**
 * The host side of the asset upload's image compression. The host registers its implementation
 * with ServiceLocator; [ImageCompressHelper] forwards to it.
 */
interface IImageCompressHelper {
    /** Compresses the image file to at most [quality] bytes and answers the compressed file's path. */
    fun compressImageFile(filePath: String, quality: Long): String
}
