package imageutil

import com.alrivik.brivanix.utils.BitmapLoader

/** Reads the pixel size of a local image without decoding it. */
object ImageSizeHelper {

    /** Width and height of the image at [path]; null when there is no path or it cannot be read. */
    fun getImageSize(path: String?): Pair<Int, Int>? {
        if (path.isNullOrEmpty()) return null
        val size = BitmapLoader.getImageSize(path)
        if (size[0] <= 0 || size[1] <= 0) return null
        return Pair(size[0], size[1])
    }
}
