/*
 * Walks the paths once in input order, rejecting non-image extensions and live photos and keeping
 * the first 20 accepted images. The live-photo test can be replaced through the isLivePhoto
 * parameter and defaults to an SDK parse check.
 */
package app.lorrafen

import android.text.TextUtils
import app.livephoto.convert.LiveConvertSwitch
import com.alrivik.livephotokit.LivePhotoKit
import com.alrivik.livephotokit.ParseConfig
import com.alrivik.livephotokit.ViVoParseMode
import java.util.Locale

/**
 * Selects image file paths.
 * Filters by image extension (jpg/jpeg/png/webp/bmp/heic/heif) and excludes
 * live-photo files detected via the live-photo SDK; keeps at most 20 images.
 */
object ImageSelector {

    data class Selection(
        val filePaths: List<String>,
        val rejectedPaths: List<String>,
        val truncated: Boolean
    )

    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "heic", "heif")

    @JvmStatic
    @JvmOverloads
    fun selectImages(
        filePaths: List<String>,
        isLivePhoto: (String) -> Boolean = { isLivePhotoFile(it) }
    ): Selection {
        val selected = ArrayList<String>(20)
        val rejected = ArrayList<String>()
        var truncated = false

        filePaths.forEach { path ->
            val extension = path.substringAfterLast('.', "").lowercase(Locale.ROOT)

            // The live-photo check runs only for image extensions, so the SDK never parses other
            // files.
            if (extension !in IMAGE_EXTENSIONS || isLivePhoto(path)) {
                rejected.add(path)
                return@forEach
            }

            if (selected.size < 20) {
                selected.add(path)
            } else {
                // Images past the twentieth are dropped from both lists and only set truncated.
                truncated = true
            }
        }

        return Selection(selected, rejected, truncated)
    }

    /**
     * 判断是否为实况照片
     */
    @JvmStatic
    fun isLivePhotoFile(path: String): Boolean {
        // The switch is initialised before anything else, even for an empty path, which returns
        // false without parsing.
        LiveConvertSwitch.ensureInit()
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val parseConfig = ParseConfig(path, LiveConvertSwitch.parseHintFor(path), ViVoParseMode.CHECK_FILE_ONLY)
        val parseResult = LivePhotoKit.getInstance().parse(parseConfig)
        return parseResult.isSuccess()
    }
}
