package com.bririlin.kmp.kmp_clouddrive.share

/** Which share tasks an operation applies to; the server takes the ordinal. */
@Suppress("ClassName")
enum class TASK_SELECT_TYPE {
    SELECTED,
    ALL
}
