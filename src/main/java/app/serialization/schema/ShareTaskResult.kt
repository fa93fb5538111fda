package app.serialization.schema

import com.bririlin.kmp.kmp_clouddrive.share.TaskState

/** How a cloud-drive share task ended ([state]: DONE, ERROR …), handed to the share callbacks. */
data class ShareTaskResult(
    val state: TaskState,
)
