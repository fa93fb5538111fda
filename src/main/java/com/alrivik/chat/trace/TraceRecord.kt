package com.alrivik.chat.trace

/**
 * What a traced step collects while it runs: its span and trace id, the values to report with it,
 * and whether it succeeded. attributes, tags, extraArgs and attrs are the same map.
 */
data class TraceRecord(
    val span: ChatTraceReporter.TraceSpan? = null,
    val traceId: String = "",
    @get:JvmName("paramsMap")
    val params: MutableMap<String, String?> = mutableMapOf(),
) {
    @get:JvmName("successValue")
    @set:JvmName("setSuccessValue")
    var success: Boolean = false

    @get:JvmName("isSuccessValue")
    @set:JvmName("setIsSuccessValue")
    var isSuccess: Boolean
        get() = success
        set(value) {
            success = value
        }

    /** The keys of [params] whose values are long texts (sent whole, as the config JSON). */
    val longValueKeys: MutableSet<String> = mutableSetOf()

    /** The scene the step belongs to. */
    var scene: String = ""

    /** The name the step is reported under. */
    var eventName: String = span?.name ?: ""

    /** The id of the trace this step is part of. */
    val rootTraceId: String? get() = span?.traceId ?: traceId.ifEmpty { null }

    val key: String get() = traceId

    val attributes: MutableMap<String, String?> get() = params
    val tags: MutableMap<String, String?> get() = params
    val extraArgs: MutableMap<String, String?> get() = params
    val attrs: MutableMap<String, String?> get() = params

    fun getParams(): MutableMap<String, String?> = params

    fun setSuccess(value: Boolean) {
        success = value
    }

    fun getStatus(): Boolean = success

    /** A record around a span of another tracer (the QC services'): the span stays with the caller. */
    constructor(span: Any?, traceId: String?) : this(span as? ChatTraceReporter.TraceSpan, traceId ?: "")

    /** The step's values (the same map as [params]). */
    val extras: MutableMap<String, String?> get() = params

    /** Whether the step succeeded (the same as [success]). */
    @get:JvmName("statusValue")
    val status: Boolean
        get() = success

    /** The step ended; whether it succeeded. */
    fun finish(succeeded: Boolean) {
        success = succeeded
    }
}
