/*
 * Immutable summary of totalSize, totalPv, successPv and a list of speed values.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

data class UploadSpeedSummary(
    val totalSize: Long,
    val totalPv: Int,
    val successPv: Int,
    val speedList: List<Long>
)
