/*
 * Turns the outcome of a send request into a trace span on the upload record, then closes the
 * TorneVoTrace trace for that record's group. The span is built only when tracing is enabled. It
 * carries the success flag, a local marker, the file id and the response's request id, and its
 * status follows the success flag and HTTP status code.
 */
package app.clouddrive.upload3;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.l_2;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveRequest;
import com.alrivik.feature.clouddrive.tornevo.TorneVoTrace;

public final class SendStatusCallback implements CloudDriveRequest.RequestCallback {
    public final FileUploadRecord record;

    public SendStatusCallback(FileUploadRecord record) {
        this.record = record;
    }

    @Override
    public final void onResult(Boolean success, HttpResponse httpResponse) {
        if (TorneVoTrace.getInstance().isEnabled()) {
            l_2 builder = new l_2("发送状态", TorneVoTrace.getInstance().getTracer());
            builder.b("send_result");
            builder.h(System.currentTimeMillis());
            builder.a("send_result", success);
            builder.a("is_local", Boolean.TRUE);
            builder.a("fid", this.record.getFid());
            HttpHeaders headers = httpResponse.headers();
            // Null headers give an empty server id; otherwise getHeaderValue reads x-req-id and
            // yields "" when it is missing.
            builder.a("x-wpk-serverid", headers != null ? UploadTraceManager.getHeaderValue(headers, "x-req-id") : "");
            TorneVoTrace.SpanData spanData = new TorneVoTrace.SpanData(builder);
            spanData.startTime = System.currentTimeMillis();
            spanData.statusCode = success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            spanData.statusDescription = String.valueOf(httpResponse.statusCode());
            TorneVoTrace.getInstance().addSpan(this.record, spanData);
            // The trace is closed by the record's group id, right after this span is added.
            TorneVoTrace.getInstance().finishTrace(this.record.getGroupId());
        }
    }
}
