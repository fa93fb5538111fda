package filescan

import com.alrivik.files.db.FileEnum

/**
 * What one file scan found: when it started, the files counted (by type, by source app and, per
 * directory, by type), and the files left out as unsupported or hidden.
 */
class FileScanResult(
    val startTime: Long,
    val totalCount: Int,
    val typeCounts: Map<FileEnum.FileType?, Long>,
    val sourceCounts: Map<FileEnum.SourceType?, Long>,
    val dirCounts: Map<String, Map<FileEnum.FileType?, Long>>,
    val notSupportCount: Int,
    val hideCount: Int,
)
