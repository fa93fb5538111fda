/*
 * Bridges callback-style code to coroutines by resuming a suspended caller with a Result2
 * delivered through invoke.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import result.Result2

import kotlinx.coroutines.CancellableContinuation

import app.function.Function1

/**
 * Resumes the continuation with the given result, ignoring cancellation.
 */
class ResultResumer(
    private val continuation: CancellableContinuation<Result2<String>>,
) : Function1<Result2<String>, Unit> {
    override fun invoke(result: Result2<String>) {
        // If the continuation was already cancelled, the cancellation cause is passed to the
        // handler and dropped.
        continuation.resume(result, InnerThrowableIgnorer::invoke)
    }
}
