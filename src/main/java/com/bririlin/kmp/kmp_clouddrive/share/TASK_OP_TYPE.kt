package com.bririlin.kmp.kmp_clouddrive.share

/** What to do with share tasks; the server takes the ordinal. */
@Suppress("ClassName")
enum class TASK_OP_TYPE {
    DELETE,
    RETRY
}
