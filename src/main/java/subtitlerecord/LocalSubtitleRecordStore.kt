package subtitlerecord

import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.LocalExternalSubtitleRecord
import subtitle.ImportedSubtitleStore

/**
 * The records of the local subtitle files imported for a video, as [LocalExternalSubtitleRecord]s:
 * they are kept with the video's other imports in [ImportedSubtitleStore], known by their path, so a
 * file saved again replaces its earlier record.
 */
object LocalSubtitleRecordStore {

    fun save(videoFid: String?, record: LocalExternalSubtitleRecord) {
        ImportedSubtitleStore.addLocalSubtitles(
            videoFid,
            listOf(
                VideoImportSubtitleData(
                    fileName = record.fileName,
                    path = record.filePath.orEmpty(),
                    md5 = record.md5,
                    type = ImportSubtitleType.fromValue(record.importFrom),
                )
            )
        )
    }

    fun remove(videoFid: String?, path: String) {
        ImportedSubtitleStore.removeLocalSubtitle(videoFid, path)
    }
}
