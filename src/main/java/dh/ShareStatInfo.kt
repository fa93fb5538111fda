package dh

/** The page a share is made from, as the share statistics name it. */
data class ShareStatInfo(
    val pageName: String,
    val spmB: String,
)
