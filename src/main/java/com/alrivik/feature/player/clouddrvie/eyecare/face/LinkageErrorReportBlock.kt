/*
 * Coroutine block that forwards a caught LinkageError to controller.handleError; the scope
 * argument is not read.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class LinkageErrorReportBlock(
    private val controller: EyeCareFaceController,
    private val error: LinkageError,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.handleError(error)
    }
}
