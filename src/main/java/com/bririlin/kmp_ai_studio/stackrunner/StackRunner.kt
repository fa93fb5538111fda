package com.bririlin.kmp_ai_studio.stackrunner

import canvas.CanvasInterceptor
import taskflow.AccountSwitchAction

/**
 * Runs the image editor's step batches: the actions of a batch run one after another on the
 * editor's canvas; the first failure ends the batch.
 */
class StackRunner {

    /** The outcome of a batch or of one of its actions. */
    sealed class RunResult {
        /** Every action ran; [output] is what the last one produced. */
        class RunSuccess(private val output: String) : RunResult() {
            fun output(): String = output
        }

        /** An action failed for [reason]. */
        class RunFailure(val reason: String) : RunResult() {
            fun reason(): String = reason

            val message: String get() = reason
        }
    }

    /** One step of a batch, run on the canvas of [interceptor] (none when null). */
    interface Action {
        suspend fun run(interceptor: CanvasInterceptor?): RunResult
    }

    /**
     * Runs the actions of [batch] in order; answers the first failure, or a success carrying the
     * last action's output (empty when the batch has none).
     */
    suspend fun execute(batch: AccountSwitchAction, interceptor: CanvasInterceptor?): RunResult {
        var output = ""
        for (action in batch.actions) {
            val result = try {
                action.run(interceptor)
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                RunResult.RunFailure(e.message ?: e.toString())
            }
            when (result) {
                is RunResult.RunFailure -> return result
                is RunResult.RunSuccess -> output = result.output()
            }
        }
        return RunResult.RunSuccess(output)
    }
}
