/*
 * Holds one file for search: its URL, size, format, name, MD5 and SHA-256 hashes, position and
 * source, plus optional business, scene and batch tags, a cost tracker, coroutine scope and Float
 * progress callback.
 */
package kmp.search

import functional.Callback2
import kotlinx.coroutines.CoroutineScope
import uploadcost.CostTrackerImpl

data class KmpSearchFileItem(
    var fileUrl: String,
    val fileSize: Long,
    val format: String?,
    val name: String?,
    val md5: String,
    val sha256: String,
    val index:Int,
    val from:String,
    var business:String? = null,
    var scene:String? = null,
    var batchId:String? = null,
    var costTracker: CostTrackerImpl?,
    var scope:CoroutineScope,
    var progressListener: Callback2<in Float, Unit>? = null,
)
