package tracecore

/** The attributes of a span event: the tracing engine's attribute map. */
typealias AudioBinderInterface = com.efs.tracing.AttributesMap
