/*
 * Coroutine block that forwards a caught Exception to controller.handleError; the scope argument
 * is not read.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class ExceptionReportBlock(
    private val controller: EyeCareFaceController,
    private val error: Exception,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.handleError(error)
    }
}
