package chat.bridge

import android.util.Size

/**
 * What compressing a picture for upload gave: whether it worked, the sizes of the original, the
 * decoded and the written bitmap, whether the EXIF copy changed the output, and where the output
 * file is.
 */
class BitmapCompressResult(var success: Boolean = false) {
    var originSize: Size? = null
    var decodedSize: Size? = null
    var outputSize: Size? = null
    var changed: Boolean = false
    var outputPath: String? = null
}
