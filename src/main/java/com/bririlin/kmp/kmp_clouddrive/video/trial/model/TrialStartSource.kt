/*
 * Enumerates the three ways an audition trial can be started: automatically, manually or
 * inherited.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.model

/**
 * 试听启动来源
 */
enum class TrialStartSource {
    AUTO,
    MANUAL,
    INHERIT
}
