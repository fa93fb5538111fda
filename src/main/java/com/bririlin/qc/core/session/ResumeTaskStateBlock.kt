/*
 * Resumes one send task by submitting it through the state and applying the returned assistant
 * response to that same state.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.core.qa.QcQAUiStateImpl
import com.bririlin.qc.service.send.QcQASendTask
import kotlinx.coroutines.CoroutineScope

internal class ResumeTaskStateBlock(
    private val state: QcQAUIState,
    private val task: QcQASendTask
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Requires a QcQAUiStateImpl; the cast throws for any other state.
        val syncAssistantResponse = (state as QcQAUiStateImpl).submit(task)
        (state as QcQAUiStateImpl).applySyncResult(syncAssistantResponse)
    }
}
