/*
 * Holds storage permission, remaining storage percent, media counts and membership; formatTemplate
 * reads the percent and the counts to fill {n}.
 */
package com.alrivik.feature.clouddrive.notification

data class BackupNotificationStrategySignals(
    val hasStoragePermission: Boolean,
    val storageRemainingPercent: Double?,
    val photoCount: Long?,
    val recentPhotoCount: Long?,
    val videoCount: Long?,
    val livePhotoCount: Long?,
    val isMember: Boolean?
)
