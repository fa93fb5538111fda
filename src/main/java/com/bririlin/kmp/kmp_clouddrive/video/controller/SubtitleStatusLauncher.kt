/*
 * Passes a subtitle status watch to the lifecycle repeater for the RESUMED state, with the same
 * structure as the AI status launcher.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope

internal class SubtitleStatusLauncher(
    private val lifecycle: LifecycleRepeater,
    private val controller: SubtitleController,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each call builds a new SubtitleStatusBlock from the controller before handing it on.
        lifecycle.repeatOn(
            ViewLifecycleState.RESUMED,
            SubtitleStatusBlock(controller)
        )
    }
}
