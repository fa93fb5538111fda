/*
 * Tears down a capture session in a fixed order: cancel the provider job and wait for it to
 * finish, then run ReleaseCaptureBlock on the session's dispatcher, then close that dispatcher.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

internal class CaptureSessionCloseBlock(
    private val session: EyeCareFaceController.CaptureSession,
    private val controller: EyeCareFaceController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val provider = session.provider
            if (provider != null) {
                provider.cancelAndJoin()
            }
        } finally {
            // Nested finally blocks mean release still runs if the join throws, and the dispatcher
            // is closed only after release has run on it, even if release fails.
            try {
                val dispatcher = session.dispatcher
                withContext(dispatcher) { ReleaseCaptureBlock(controller, session)(this) }
            } finally {
                (session.dispatcher as ExecutorCoroutineDispatcher).close()
            }
        }
    }
}
