package track

import perf.PerfTracker

/**
 * Stage timing of the chat input's flows: getTrackClient().trace("smart_writing").stage("t_load_data")
 * records when the flow reached the stage (kept by perf.PerfTracker under "flow.stage").
 */
object InputFlowContract {

    private val client = TrackClient()

    @JvmStatic
    fun getTrackClient(): TrackClient = client

    class TrackClient {
        /** The trace of the flow named [flow]. */
        fun trace(flow: String): FlowTrace = FlowTrace(flow)
    }

    class FlowTrace(private val flow: String) {
        /** Records that the flow reached [stage] now. */
        fun stage(stage: String): FlowTrace {
            PerfTracker.getInstance().put("$flow.$stage", System.currentTimeMillis())
            return this
        }
    }
}
