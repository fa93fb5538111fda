package com.uc.mirror

/** The enhance (subtitle, audio, Dolby Vision) info of a cast: the same type as [VideoCastInfo]. */
typealias EnhanceInfo = VideoCastInfo
