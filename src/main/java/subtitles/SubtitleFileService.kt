package subtitles

import android.net.Uri
import appcontext.AppContextHolder
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import java.io.File

/**
 * How a subtitle file reaches the player: a web address or a local file path is handed over as
 * subtitle_url, anything else (a content:// document) is read here and handed over as
 * subtitle_content.
 */
object SubtitleFileService {

    /** True when the player can open [path] itself: an http(s) address or a local file path. */
    fun canLoadByUrl(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val lower = path.lowercase()
        return lower.startsWith("http://") || lower.startsWith("https://") ||
            lower.startsWith("file://") || path.startsWith("/")
    }

    /** The text of the subtitle file of [info]; empty when it cannot be read. */
    fun readContent(info: SubtitleInfo): String {
        val path = info.filePath
        if (path.isNullOrEmpty()) return ""
        return try {
            if (path.startsWith("/")) {
                File(path).readText()
            } else {
                AppContextHolder.getContext().contentResolver.openInputStream(Uri.parse(path))
                    ?.use { it.readBytes().toString(Charsets.UTF_8) }
                    .orEmpty()
            }
        } catch (e: Exception) {
            ""
        }
    }
}
