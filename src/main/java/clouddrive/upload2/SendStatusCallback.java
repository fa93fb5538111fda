/*
 * Records the result of a send request as a trace span while TorneVoTracer tracing is enabled. The
 * builder gets the result, a local flag, the record's fid and a server id read from the response
 * headers. The span's status follows result, with the HTTP code as its message. The span is then
 * added for the record, and the send trace of the record's group is ended.
 */
package clouddrive.upload2;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.UploadResultCallback;
import com.alrivik.feature.clouddrive.tornevo.TorneVoTracer;

public final class SendStatusCallback implements UploadResultCallback {
  public final FileUploadRecord record;

  public SendStatusCallback(FileUploadRecord record) {
    super();
    this.record = record;
  }

  @Override // com.alrivik.feature.clouddrive.UploadResultCallback
  public final void onResult(Boolean result, HttpResponse response) {
    boolean enabled = TorneVoTracer.getInstance().isTraceEnabled();
    if (!enabled) {
      /* nop */
    } else {
      TorneVoTracer instance = TorneVoTracer.getInstance();
      p_2 tracer = instance.getTracer();
      l_2 builder = new l_2("\u53d1\u9001\u72b6\u6001", tracer);
      builder.b("send_result");
      builder.h(System.currentTimeMillis());
      builder.a("send_result", result);
      builder.a("is_local", Boolean.TRUE);
      String fid = this.record.getFid();
      builder.a("fid", fid);
      HttpHeaders headers = response.headers();
      StringBuilder sb = new StringBuilder();
      // A null header collection, no "x-req-id" header, or a null value each leave sb empty, and
      // in that case the recorded server id is "".
      if (headers != null) {
        String name = "x-req-id";
        HttpHeader first = headers.find(name);
        if (first != null) {
          String value = first.getValue();
          if (value != null) {
            /* nop */
          } else {
            value = "";
          }
          sb.append(value);
        }
      }
      // The value read from "x-req-id" is stored under the key "x-wpk-serverid".
      String key = "x-wpk-serverid";
      String str = sb.toString();
      builder.a(key, str);
      TorneVoTracer.TraceSpan span = new TorneVoTracer.TraceSpan(builder);
      span.startTime = System.currentTimeMillis();
      // result and response are both dereferenced, so neither may be null. For example, a 200
      // response gives the message "200".
      if (result.booleanValue()) {
        span.statusCode = SpanStatus.SpanStatusCode.ok;
        int statusCode = response.statusCode();
        String str2 = String.valueOf(statusCode);
        span.statusMessage = str2;
      } else {
        span.statusCode = SpanStatus.SpanStatusCode.error;
        int statusCode2 = response.statusCode();
        String str3 = String.valueOf(statusCode2);
        span.statusMessage = str3;
      }
      FileUploadRecord record = this.record;
      TorneVoTracer.getInstance().addSendCallback(record, span);
      // The group's trace is ended only after the span has been added. FileProgressSyncCallback
      // adds its span without ending any trace.
      TorneVoTracer.getInstance().endSendTrace(record.getGroupId());
    }
  }
}
