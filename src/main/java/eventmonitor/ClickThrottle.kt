package eventmonitor

import com.efs.tracing.TraceManager
import com.efs.tracing.kmp.llm.SseTracing
import span.TraceRecorder
import tracecore.AccountExitAction
import java.util.concurrent.atomic.AtomicInteger

/**
 * The LLM traces of one chat session: each [createTracing] starts the trace of the session's next
 * request (its round, counted from 1). The tracing-engine tracer is named by the session id.
 */
class ClickThrottle(
    private val recorder: TraceRecorder? = null,
    private val sessionID: String,
) {
    private val rounds = AtomicInteger(0)

    private val tracer: AccountExitAction by lazy {
        AccountExitAction(TraceManager.getInstance().newTraceBuilder(sessionID).build(), recorder)
    }

    /** A retained trace ([isRetained] true) finishes its event spans detached. */
    fun createTracing(params: CommonEventParams, isRetained: Boolean?): SseTracing =
        SseTracing(tracer, params, rounds.incrementAndGet(), System.currentTimeMillis(), isRetained ?: false)
}
