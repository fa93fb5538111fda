/*
 * Snapshot of the low-storage backup guide for one user: whether it is shown, when it was
 * activated, and why it was retired.
 */
package app.clouddrive2

import com.bririlin.clouddrive.helper.LowStorageBackupGuideRetireReason

data class LowStorageBackupGuideState(
    val uid: String,
    val shouldShow: Boolean,
    val activationTimeMs: Long,
    val retireReason: LowStorageBackupGuideRetireReason
)
