package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

/**
 * Replaces the item's resolution trial state; it is ResolutionTrialStateReducer.
 */
typealias UpdateResolutionTrialState = ResolutionTrialStateReducer
