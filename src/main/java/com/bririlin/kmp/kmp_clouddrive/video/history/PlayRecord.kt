package com.bririlin.kmp.kmp_clouddrive.video.history

import kotlinx.serialization.Serializable

/**
 * The stored play position of one file awaiting sync (the value of the pending map, keyed by fid):
 * its progress and the time that progress was recorded.
 */
@Serializable
data class PlayRecord(
    val progress: Int,
    val timestamp: Long,
)
