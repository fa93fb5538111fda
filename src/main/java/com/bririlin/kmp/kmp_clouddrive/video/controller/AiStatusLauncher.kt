/*
 * Passes the AI status watch to the lifecycle repeater, tied to the RESUMED view state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope

internal class AiStatusLauncher(
    private val lifecycle: LifecycleRepeater,
    private val controller: SubtitleController,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each call of this launcher builds a new AiStatusBlock from the controller before handing
        // it to repeatOn.
        lifecycle.repeatOn(
            ViewLifecycleState.RESUMED,
            AiStatusBlock(controller)
        )
    }
}
