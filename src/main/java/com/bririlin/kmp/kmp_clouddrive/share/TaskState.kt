package com.bririlin.kmp.kmp_clouddrive.share

/** The state of a share task. */
enum class TaskState {
    RUNNING,
    DONE,
    ERROR
}
