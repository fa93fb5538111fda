/*
 * Empty final class; QualityTracer's constructor accepts one, and getInstance passes null.
 */
package app.trace;

public final class TraceSource {
}
