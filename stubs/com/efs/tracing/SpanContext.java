/*
 * Stand-in for the EFS tracing SDK's span context (a tracing service that no public registry
 * serves): the ids that tie a span to its trace and to its parent, and the names it goes by.
 * Callers name the span of a context under several field names (name, spanName, label), and the
 * tracer or service under tracerName or service; the report reads whichever is set.
 */
package com.efs.tracing;

public class SpanContext {
    public String traceId;
    public String spanId;
    public TraceFlag traceFlag;
    public String traceState;
    public String label;
    public String parentLabel;
    public String tracerName;
    public String name;
    public String spanName;
    public String parentName;
    public String service;

    public SpanContext(String traceId, String spanId, TraceFlag traceFlag) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceFlag = traceFlag != null ? traceFlag : TraceFlag.none;
    }

    /** The name of the span this context belongs to. */
    String spanNameOrLabel() {
        if (name != null) {
            return name;
        }
        if (spanName != null) {
            return spanName;
        }
        return label;
    }

    /** The name of the tracer or service of the span. */
    String serviceName() {
        return tracerName != null ? tracerName : service;
    }
}
