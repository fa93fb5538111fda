package subtitlesource

import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle4.SubtitleLoadCallback
import java.io.File

/**
 * Subtitles imported from files on the phone (downloads or the file manager): nothing is fetched,
 * the file is handed on as it is. A plain file path must still exist; a content address is read
 * later by whoever hands it to the player.
 */
object LocalSubtitleSource : SubtitleSource {

    override fun canLoad(info: SubtitleInfo): Boolean =
        ImportSubtitleType.isLocalType(info.importFrom) && !info.filePath.isNullOrEmpty()

    override fun load(info: SubtitleInfo, callback: SubtitleLoadCallback) {
        val path = info.filePath
        if (path.isNullOrEmpty()) {
            callback.onDownloadResult(false, info, info.isExternal, "fp_empty")
            return
        }
        if (path.startsWith("/") && !File(path).exists()) {
            callback.onDownloadResult(false, info, info.isExternal, "file_not_exist")
            return
        }
        callback.onDownloadResult(true, info, info.isExternal, null)
    }
}
