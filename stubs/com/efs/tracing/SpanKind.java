/*
 * Stand-in for the EFS tracing SDK's span kind (a tracing service that no public registry
 * serves). Spans built by this stand-in are internal work of the app.
 */
package com.efs.tracing;

public enum SpanKind {
    internal
}
