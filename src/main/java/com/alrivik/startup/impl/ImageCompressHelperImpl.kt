/*
 * Adapts the upload compression interface to ImageCompressUtil and returns the path it produces
 * for the given file and quality.
 */
package com.alrivik.startup.impl

import com.bririlin.scank.feature.asset.upload.IImageCompressHelper
import com.alrivik.feature.study.edit.task.process.ImageCompressUtil

class ImageCompressHelperImpl : IImageCompressHelper {
    override fun compressImageFile(filePath: String, quality: Long): String {
        return ImageCompressUtil.compressFilePathByFilePath(filePath, quality)
    }
}
