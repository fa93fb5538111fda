/*
 * Finds the session turns that can be resumed, logs their count and ids, and launches one
 * coroutine per turn to resume it. The list is built under viewModel.lock, and the resumes run
 * outside it.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcSessionVModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ResumeUnfinishedTasksBlock(
    private val viewModel: QcSessionViewModelImpl,
    private val callback: QcSessionVModel.SessionEventListener?
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val resumableTasks = synchronized(viewModel.lock) {
            // Every turn whose status is a first step, kept in list order.
            val firstTurns = viewModel.qaList
                .asSequence()
                .filter { it.getQcQAStatus.isFirstStep() }
                .filterNotNull()
                .toList()

            // Only the final turn is checked with isResumable; an empty list yields null.
            val lastResumableTurn = viewModel.qaList
                .lastOrNull()
                ?.takeIf { viewModel.isResumable(it) }

            // A last turn that is both a first step and resumable is included once.
            firstTurns + listOfNotNull(lastResumableTurn?.takeIf { last -> firstTurns.none { it === last } })
        }

        viewModel.sessionConfig.tracingService?.log(
            "QcSession",
            "[${viewModel.tag}] start resume task count=${resumableTasks.size} ids=${resumableTasks.joinToString(",") { it.getQcQAId }}"
        )

        // The deferreds are not awaited, so this returns once the resumes are launched, not when
        // they finish.
        resumableTasks.map { state ->
            scope.async {
                viewModel.resumeTask(state, viewModel.session)
            }
        }
    }
}
