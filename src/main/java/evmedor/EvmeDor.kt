/*
 * Traces video playback: startTrace opens a startPlay span under a new random trace id, and
 * trackPlayState then adds a span named after each state, attached under startPlay. The trace id
 * lives in the companion object, so every player shares one trace, and each startTrace call sends
 * later state spans to the newest trace. States are recorded only after startTrace has run.
 */
package evmedor

import android.text.TextUtils
import com.efs.tracing.k_2
import com.bririlin.scank.player.framework.entity.PlayState
import camera.trace.TraceSpanFactory
import java.util.UUID

class EvmeDor {

    companion object Tracer {
        private var traceId = ""

        fun startTrace(dimension: Map<String, String>) {
            traceId = UUID.randomUUID().toString()
            val spanBuilder =
                TraceSpanFactory.createSpanBuilder("startPlay", traceId, "SkVideoPlayerTrace")
            // The !! throws NullPointerException if the builder returns no span.
            val mStartPlaySpan = spanBuilder.k()!!
            addDimensions(mStartPlaySpan, dimension)
        }

        // Records the play state as a child of the startPlay span; completed or failed playback also ends the startPlay span.
        fun trackPlayState(state: PlayState, dimension: Map<String, String>) {
            // Before any startTrace, traceId is still empty, so the state is dropped.
            if (traceId.isEmpty()) return
            val parentSpan =
                TraceSpanFactory.createChildSpan(traceId, "startPlay", "SkVideoPlayerTrace")
            val spanBuilder =
                TraceSpanFactory.createSpanBuilder(state.name, traceId, "SkVideoPlayerTrace")
            spanBuilder.d(parentSpan)
            val span = spanBuilder.k()!!
            addDimensions(span, dimension)
            span.b()
            if (state == PlayState.COMPLETED || state == PlayState.ERROR) {
                if (traceId.isEmpty()) return
                val startPlaySpan =
                    TraceSpanFactory.createChildSpan(traceId, "startPlay", "SkVideoPlayerTrace")
                if (startPlaySpan != null) {
                    addDimensions(startPlaySpan, dimension)
                    startPlaySpan.b()
                }
            }
        }

        /**
         * The keys url and playState are renamed to dim_0 and dim_1, and every other key is kept,
         * so {url: a, speed: 2} is written as dim_0=a and speed=2.
         */
        private fun addDimensions(span: k_2, dimension: Map<String, String>) {
            for ((key, value) in dimension) {
                if (TextUtils.equals(key, "url")) {
                    span.i("dim_0", value)
                } else if (TextUtils.equals(key, "playState")) {
                    span.i("dim_1", value)
                } else {
                    span.i(key, value)
                }
            }
        }


    }
}
