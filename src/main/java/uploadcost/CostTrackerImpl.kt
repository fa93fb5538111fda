package uploadcost

/**
 * Times one search file upload: when it started, when each step was reached (client ready,
 * request built, sending, upload complete, response received) and when it finished, with the
 * batch it belongs to, the server's code and the url the file can be read at. [costTime] is the
 * whole time in ms once finished, else the time so far (0 before the start).
 */
class CostTrackerImpl {

    var batchId: String? = null
        private set
    var code: String? = null
        private set
    var accessUrl: String? = null
        private set

    private var startTime = 0L
    private var finishTime = 0L
    private val marks = LinkedHashMap<String, Long>()

    /** Milliseconds from the start to the finish (or to now while running). */
    val costTime: Long
        get() = when {
            startTime == 0L -> 0L
            finishTime != 0L -> finishTime - startTime
            else -> System.currentTimeMillis() - startTime
        }

    fun setBatchId(batchId: String?) {
        this.batchId = batchId
    }

    @Synchronized
    fun start() {
        startTime = System.currentTimeMillis()
        finishTime = 0L
        marks.clear()
    }

    fun markStart() = mark(STEP_START)
    fun markClientReady() = mark(STEP_CLIENT_READY)
    fun markRequestBuilt() = mark(STEP_REQUEST_BUILT)
    fun markSending() = mark(STEP_SENDING)
    fun markUploadComplete() = mark(STEP_UPLOAD_COMPLETE)
    fun markResponseReceived() = mark(STEP_RESPONSE_RECEIVED)

    fun recordCode(code: String?) {
        this.code = code
    }

    fun setAccessUrl(accessUrl: String?) {
        this.accessUrl = accessUrl
    }

    @Synchronized
    fun finish() {
        if (startTime != 0L && finishTime == 0L) {
            finishTime = System.currentTimeMillis()
        }
    }

    /** The ms from the start to each step reached, in the order reached. */
    @Synchronized
    fun stepCosts(): Map<String, Long> = marks.mapValues { it.value - startTime }

    @Synchronized
    private fun mark(step: String) {
        if (startTime == 0L) startTime = System.currentTimeMillis()
        marks[step] = System.currentTimeMillis()
    }

    companion object {
        const val STEP_START = "start"
        const val STEP_CLIENT_READY = "client_ready"
        const val STEP_REQUEST_BUILT = "request_built"
        const val STEP_SENDING = "sending"
        const val STEP_UPLOAD_COMPLETE = "upload_complete"
        const val STEP_RESPONSE_RECEIVED = "response_received"
    }
}
