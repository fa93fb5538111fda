/*
 * Implements StartupTraceUtils.TraceProvider by returning TraceHelper.getTracer for the given name
 * and scene.
 */
package galrario;

import com.efs.tracing.Tracer;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.trace.StartupTraceUtils;

public final class TraceFactory implements StartupTraceUtils.TraceProvider {
  @Override
  public final Tracer createTrace(String name, String scene) {
    return TraceHelper.getTracer(name, scene);
  }
}
