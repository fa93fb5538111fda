/*
 * Stand-in for the EFS tracing SDK's span processor (a tracing service that no public registry
 * serves): told when a span starts and when it ends.
 */
package processing;

import com.efs.tracing.TraceSpan;

public interface SpanProcessor {

    void onStart(TraceSpan span);

    void onEnd(TraceSpan span);
}
