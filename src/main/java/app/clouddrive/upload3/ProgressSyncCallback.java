/*
 * Records the result of a file progress sync request as a trace span on the upload record when
 * TorneVoTrace is enabled. The span carries the success flag, a local marker and the extra object
 * from the record's report. Its status code follows the success flag, and its description is the
 * response's HTTP status code.
 */
package app.clouddrive.upload3;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.l_2;
import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveRequest;
import com.alrivik.feature.clouddrive.tornevo.TorneVoTrace;

public final class ProgressSyncCallback implements CloudDriveRequest.RequestCallback {
    public final FileUploadRecord record;

    public ProgressSyncCallback(FileUploadRecord record) {
        this.record = record;
    }

    @Override
    public final void onResult(Boolean success, HttpResponse httpResponse) {
        // With tracing off, the result is dropped and nothing else happens.
        if (TorneVoTrace.getInstance().isEnabled()) {
            l_2 builder = new l_2("进度同步", TorneVoTrace.getInstance().getTracer());
            builder.b("file_progress_sync");
            builder.h(System.currentTimeMillis());
            builder.a("sync_result", success);
            builder.a("is_local", Boolean.TRUE);
            builder.a("report", this.record.getReport().optJSONObject("extra"));
            TorneVoTrace.SpanData spanData = new TorneVoTrace.SpanData(builder);
            spanData.startTime = System.currentTimeMillis();
            spanData.statusCode = success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            // The HTTP status code is stored as text, so 200 becomes "200".
            spanData.statusDescription = String.valueOf(httpResponse.statusCode());
            TorneVoTrace.getInstance().addSpan(this.record, spanData);
        }
    }
}
