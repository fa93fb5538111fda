/*
 * Holds one immutable snapshot of realtime subtitle availability, bilingual support, languages,
 * access and free-limit flags, an optional guest session, the selected language and the open
 * status.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model

import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import media.RealtimeSubtitleLanguage

/**
 * The defaults describe an unavailable, inaccessible feature with no languages or guest, language
 * "auto" and Idle status, so isEnabled starts false; isEnabled depends on status alone, not on
 * available or accessible.
 */
data class RealtimeSubtitleState(
    val available: Boolean = false,
    val bilingualSupported: Boolean = false,
    val languages: List<RealtimeSubtitleLanguage> = emptyList(),
    val accessible: Boolean = false,
    val freeLimit: Boolean = false,
    val guest: GuestSession? = null,
    val selectedLanguage: String = "auto",
    val status: RealtimeSubtitleStatus = RealtimeSubtitleStatus.Idle()
) {
    /** The realtime subtitle is on: its open has completed. */
    val isEnabled: Boolean
        get() = status is RealtimeSubtitleStatus.Opened
}
