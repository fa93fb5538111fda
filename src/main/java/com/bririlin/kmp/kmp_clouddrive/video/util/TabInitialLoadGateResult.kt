package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * How a call through CloudPlayerTabInitialLoadGate went: it started the tab's first load itself,
 * or another load of the same tab was already running and it joined that one.
 */
enum class TabInitialLoadGateResult {
    Launched,
    Joined,
}
