/*
 * Holds one file's address, size, format, name, MD5 and SHA-256 hashes, index and source, plus
 * changeable tags, cost tracker, coroutine scope and an optional progress callback.
 */
package download2

import kotlinx.coroutines.CoroutineScope
import uploadcost.CostTrackerImpl

data class KmpSearchFileItem(
    var fileUrl: String,
    val fileSize: Long,
    val format: String?,
    val name: String?,
    val md5: String,
    val sha256: String,
    val index: Int,
    val from: String,
    var business: String?,
    var scene: String?,
    var batchId: String?,
    var costTracker: CostTrackerImpl?,
    var scope: CoroutineScope,
    var progressListener: ((progress: Float) -> Unit)?
)
