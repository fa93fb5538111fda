package com.alrivik.base.kmp

import videostat.VideoPlaybackReporter

/**
 * The host's [VideoPlaybackReporter]; the interface declares nothing yet, so neither does this.
 */
class KmpVideoPlaybackReporter : VideoPlaybackReporter
