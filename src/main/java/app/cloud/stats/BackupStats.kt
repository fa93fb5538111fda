/*
 * Turns a list of recent-file records into a map from string keys to string values, holding counts
 * and flags. Each record is checked in order: first the backup flag, then an upload source, then
 * the category of its first file, with Office file names counted as documents. The map also
 * records whether the list is empty and whether any record has a non-empty series id.
 */
package app.cloud.stats

import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.office.OfficeFileUtil

/**
 * 解析最近文件数据用于统计
 */
fun List<RecentFilesModel>.collectStats(): Map<String, String> {
    val recentList = this
    // True when at least one record has a non-null, non-empty seriesId, and is reported as
    // collection_more "1".
    val hasSimilarFile = recentList.any { it.mergeSeriesInfo?.seriesId?.isNotEmpty() == true }
    val stats = mutableMapOf<String, String>()

    var backupCount = 0
    var uploadCount = 0
    var videoCount = 0
    var audioCount = 0
    var docCount = 0
    var picCount = 0
    var otherCount = 0
    recentList.forEach { item ->
        val source = item.source.lowercase()
        // The backup flag is checked first, so a backup whose source contains "upload" is counted
        // only as a backup.
        if (item.isBackup) {
            backupCount++
        } else if (source.contains("upload")) {
            uploadCount++
        } else {
            // Only the first file decides the category. A record with an empty files list adds to
            // no counter, so the counts can sum to less than the list size.
            val fileModel = item.files.firstOrNull()
            if (fileModel != null) {
                when (fileModel.category) {
                    1 -> videoCount++
                    2 -> audioCount++
                    3 -> picCount++
                    else -> {
                        // A null file name is checked as an empty string and falls into the other
                        // count unless the Office check accepts it.
                        if (OfficeFileUtil.isOfficeFile(fileModel.fileName ?: "")) {
                            docCount++
                        } else {
                            otherCount++
                        }
                    }
                }
            }
        }
    }
    stats["backup_count"] = backupCount.toString()
    stats["upload_count"] = uploadCount.toString()
    stats["view_audio_count"] = audioCount.toString()
    stats["view_doc_count"] = docCount.toString()
    stats["view_pic_count"] = picCount.toString()
    stats["view_video_count"] = videoCount.toString()
    stats["view_other_count"] = otherCount.toString()
    // An empty input still yields every count key with the value "0".
    stats["is_empty"] = if (recentList.isNotEmpty()) "no" else "yes"
    stats["tab_name"] = "最近文件"
    stats["collection_more"] = if (hasSimilarFile) "1" else "0"
    return stats
}
