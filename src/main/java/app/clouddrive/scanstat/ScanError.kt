package app.clouddrive.scanstat

/**
 * Why a folder scan failed: the error code and its message.
 */
data class ScanError(
    val errCode: Int,
    val errMsg: String?,
)
