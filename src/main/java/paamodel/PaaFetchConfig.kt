package paamodel

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.isolate.service.QcPaaScene
import qc.paa.PaaResult

/**
 * One request for the chat's suggested questions (PAA) from a provider:
 * - [scene]: the page scene asking;
 * - [matchTargetSessionId]: when set, only questions cached for that session answer it;
 * - [timeoutMs]: how long the provider waits for the answer; [delayMs]: the delay of the
 *   algorithm source;
 * - [isAutoRefresh]: the list refreshes by itself (new-user source on);
 * - [waitPrefetch]: wait for a running prefetch first; [allowFetchNew]: fetch anew when none runs;
 * - [callback]: receives the questions when they come later.
 */
data class PaaFetchConfig(
    val scene: QcPaaScene,
    val matchTargetSessionId: String? = null,
    val timeoutMs: Long = 3000L,
    val delayMs: Long = 0L,
    val isAutoRefresh: Boolean = false,
    val waitPrefetch: Boolean = false,
    val allowFetchNew: Boolean = true,
    val callback: ValueCallback<List<PaaResult>>? = null,
)
