/*
 * Holds one play-progress entry waiting to be synced, tying a user id and file id to a position
 * and timestamp.
 */
package com.bririlin.kmp.kmp_clouddrive.video.history

data class PendingPlayHistory(
    val uid: String,
    val fid: String,
    val progress: Int,
    val timestamp: Long,
)
