package com.uc.framework.fileupdown.download.adapter.apollo.model

/** Why the media engine switched a download to another source; reason is the engine's code. */
enum class SwitchSourceReason(val reason: Int) {
    NONE(0),
    SPEED_SLOW(1),
    TASK_ERROR(2)
}
