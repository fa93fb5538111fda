package com.bririlin.kmp.kmp_clouddrive.base.model.ex

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * The resolution the player's quality entry shows for this item: the one the player has
 * applied, or null before any has been applied.
 */
fun CloudPlayerItemState.currEntryResolution(): Resolution? = currentResolution

/** The same as [CloudPlayerItemState.currEntryResolution], for callers that pass the state. */
@JvmName("currEntryResolutionOf")
fun currEntryResolution(state: CloudPlayerItemState): Resolution? = state.currEntryResolution()
