package com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest

/**
 * The share tokens of a guest (shared-file) playback that the subtitle services send along: the
 * same context as [GuestAISubtitleContext], under the name the realtime-subtitle code takes.
 */
typealias GuestSession = GuestAISubtitleContext
