package com.uc.framework.fileupdown.download.adapter.apollo.model

/** Why the media engine reported an IP race result; reason is the engine's code. */
enum class IpRaceCallbackReason(val reason: Int) {
    NONE(0),
    LOW_SPEED_DETECT(1),
    SPEED_RACE_RESULT(2),
    RESULT_FOR_NEW_IP_REQUEST(3)
}
