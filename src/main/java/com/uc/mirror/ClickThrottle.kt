package com.uc.mirror

/** The audio track of a cast video: the same type as [VideoCastAudio]. */
typealias ClickThrottle = VideoCastAudio
