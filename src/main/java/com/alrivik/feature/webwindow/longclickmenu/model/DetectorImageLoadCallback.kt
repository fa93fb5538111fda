/*
 * Casts the argument to AsyncResult and its data to File, then registers that file's absolute path
 * with the ImageDetector under sourceUrl; any other argument or data type makes a cast throw.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import async.AsyncResult
import com.alrivik.feature.study.main.detector.image.ImageDetector
import functional.Consumer2
import java.io.File

class DetectorImageLoadCallback(
    @JvmField val detectorImage: ImageDetector,
    @JvmField val sourceUrl: String
) : Consumer2<Any> {
    override fun accept(o: Any) {
        val result = o as AsyncResult<*>
        val file: File = result.getData() as File
        val userCroppedFileName = file.absolutePath
        detectorImage.registerEntry(userCroppedFileName, sourceUrl)
    }
}
