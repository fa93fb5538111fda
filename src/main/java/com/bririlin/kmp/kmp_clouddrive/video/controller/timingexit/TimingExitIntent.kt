/*
 * Models timing-exit panel intents as a sealed VideoIntent hierarchy, where selecting an item
 * carries the chosen TimingExitItem.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

sealed class TimingExitIntent : VideoIntent {
    data class SelectItemIntent(val state: TimingExitItem) : TimingExitIntent()
}
