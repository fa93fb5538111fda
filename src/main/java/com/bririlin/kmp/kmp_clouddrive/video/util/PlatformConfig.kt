package com.bririlin.kmp.kmp_clouddrive.video.util

import util.ViewUtils

/** What the device offers the cloud video player. */
object PlatformConfig {

    /** Whether the device's display can show HDR video. */
    val supportsHdrPlayback: Boolean
        get() = ViewUtils.isHdrSupported()
}
