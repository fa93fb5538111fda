/*
 * Builds the string-valued statistics map for a recent-files list. A first pass sets
 * collection_more when any item has series info with a non-empty id. A second pass puts each item
 * into at most one bucket: backup, upload, or a view bucket chosen from its first file's category
 * and name.
 */
package cloud.braledor.stats

import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.office.OfficeFileUtil
import java.util.Locale

fun buildStats(list: List<CloudFileItem>): Map<String, String> {
    var collectionMore = false
    var i = 0
    while (true) {
        if (i >= list.size) {
            break
        }
        val seriesInfo = list.get(i).seriesInfo
        if (seriesInfo != null) {
            // A null seriesId counts as length 0, so only a non-empty id stops the scan early.
            if ((seriesInfo.seriesId?.length ?: 0) > 0) {
                collectionMore = true
                break
            }
        }
        i++
    }
    val stats = mutableMapOf<String, String>()
    var backupCount = 0
    var uploadCount = 0
    var viewAudioCount = 0
    var viewDocCount = 0
    var viewPicCount = 0
    var viewVideoCount = 0
    var viewOtherCount = 0
    for (item in list) {
        // The source check ignores case, so "Upload" and "UPLOAD" both count as upload.
        val source = item.source.lowercase(Locale.ROOT)
        // Backup is checked first: a backup item whose source mentions upload counts only as
        // backup.
        if (item.isBackup) {
            backupCount++
        } else if (source.contains("upload")) {
            uploadCount++
        } else {
            // Items with no files land in no bucket, so the counts can add up to less than the
            // list size.
            val fileModel = item.files.firstOrNull()
            if (fileModel != null) {
                val category = fileModel.category
                // 1 = video, 2 = audio, 3 = picture
                when (category) {
                    1 -> {
                        viewVideoCount++
                    }
                    2 -> {
                        viewAudioCount++
                    }
                    3 -> {
                        viewPicCount++
                    }
                    else -> {
                        // Categories other than 1 to 3 count as doc when OfficeFileUtil accepts
                        // the file name, and as other otherwise. A null name is checked as an
                        // empty string.
                        if (OfficeFileUtil.isOfficeFile(fileModel.fileName ?: "")) {
                            viewDocCount++
                        } else {
                            viewOtherCount++
                        }
                    }
                }
            }
        }
    }
    stats.put("backup_count", backupCount.toString())
    stats.put("upload_count", uploadCount.toString())
    stats.put("view_audio_count", viewAudioCount.toString())
    stats.put("view_doc_count", viewDocCount.toString())
    stats.put("view_pic_count", viewPicCount.toString())
    stats.put("view_video_count", viewVideoCount.toString())
    stats.put("view_other_count", viewOtherCount.toString())
    // "yes" only for an empty list. collection_more below is "1" or "0".
    stats.put("is_empty", if (list.isNotEmpty()) "no" else "yes")
    stats.put("tab_name", "最近文件")
    stats.put("collection_more", if (collectionMore) "1" else "0")
    return stats
}
