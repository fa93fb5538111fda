/*
 * Records the outcome of a file-progress sync request as a trace span, but only while
 * TorneVoTracer reports that tracing is enabled. A builder is made from a fixed label and the
 * tracer from getTracer, then given "file_progress_sync", the current time, the result, a local
 * flag and the record's "extra" report. It is wrapped in a TraceSpan whose status follows
 * isSuccess, and the span is passed to addSendCallback with the same record.
 */
package clouddrive.upload2;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.UploadResultCallback;
import com.alrivik.feature.clouddrive.tornevo.TorneVoTracer;

import org.json.JSONObject;

public final class FileProgressSyncCallback implements UploadResultCallback {
  public final FileUploadRecord record;

  public FileProgressSyncCallback(FileUploadRecord record) {
    super();
    this.record = record;
  }

  @Override // com.alrivik.feature.clouddrive.UploadResultCallback
  public final void onResult(Boolean isSuccess, HttpResponse response) {
    boolean enabled = TorneVoTracer.getInstance().isTraceEnabled();
    if (!enabled) {
      /* nop */
    } else {
      TorneVoTracer instance = TorneVoTracer.getInstance();
      p_2 tracer = instance.getTracer();
      l_2 builder = new l_2("\u8fdb\u5ea6\u540c\u6b65", tracer);
      builder.b("file_progress_sync");
      builder.h(System.currentTimeMillis());
      String key = "sync_result";
      builder.a(key, isSuccess);
      builder.a("is_local", Boolean.TRUE);
      JSONObject obj = this.record.getReport();
      // optJSONObject yields null when "extra" is missing or is not an object, and that null is
      // passed on as it is.
      JSONObject obj2 = obj.optJSONObject("extra");
      String key2 = "report";
      builder.a(key2, obj2);
      TorneVoTracer.TraceSpan span = new TorneVoTracer.TraceSpan(builder);
      span.startTime = System.currentTimeMillis();
      // Both branches dereference isSuccess and response, so neither may be null. The message is
      // the HTTP code as text, e.g. 404 gives "404".
      if (isSuccess.booleanValue()) {
        span.statusCode = SpanStatus.SpanStatusCode.ok;
        int statusCode = response.statusCode();
        String str = String.valueOf(statusCode);
        span.statusMessage = str;
      } else {
        span.statusCode = SpanStatus.SpanStatusCode.error;
        int statusCode2 = response.statusCode();
        String str2 = String.valueOf(statusCode2);
        span.statusMessage = str2;
      }
      FileUploadRecord record = this.record;
      TorneVoTracer.getInstance().addSendCallback(record, span);
    }
  }
}
