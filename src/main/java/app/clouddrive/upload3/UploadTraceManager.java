/*
 * Collects upload trace spans for each upload record and emits them as one trace under a root span
 * that is created lazily. While an upload runs, callers add spans with addSpan. Afterwards,
 * finishTrace turns the root and its children into spans that share the record's trace id, or
 * removeTrace drops them. Entries live in a concurrent map keyed by record id, held by a single
 * process-wide instance, and addTraceHeaders puts the same trace id on outgoing requests. Static
 * helpers tag spans with common scene data and read response headers without returning null.
 */
package app.clouddrive.upload3;

import android.text.TextUtils;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.efs.tracing.v_2;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WebCoreInit;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.flutter.clouddisk.CloudDiskConfig;

public class UploadTraceManager {
    /**
     * Keyed by record id; an entry exists from the first addSpan until finishTrace or removeTrace
     * removes it.
     */
    private final Map<String, UploadTraceEntry> entries;
    private boolean traceEnabled;
    private p_2 tracer;

    /**
     * A pending span: the builder plus a status and one optional extra tag, applied only when
     * toSpan builds the final span.
     */
    public static class UploadSpan {
        public l_2 span;
        public long startTime;
        public SpanStatus.SpanStatusCode statusCode;
        public String statusDescription;
        public String extraKey;
        public String extraValue;

        public UploadSpan(l_2 spanBuilder) {
            span = spanBuilder;
        }

        /**
         * The parameter span shadows the builder field: this.span is the builder and the parameter
         * is the parent. With a null parent and an empty trace id, neither is set on the builder.
         */
        public k_2 toSpan(k_2 span, String traceId) {
            l_2 spanDataEndTime = this.span;
            if (span != null) {
                spanDataEndTime.d(span);
            }
            if (!TextUtils.isEmpty(traceId)) {
                spanDataEndTime.j(traceId);
            }
            k_2 ret = spanDataEndTime.k();
            UploadTraceManager.applyCommonTags(ret);
            // Status and the extra tag are set only when present, so a span without a status code
            // gets none.
            if (statusCode != null) {
                ret.l(statusCode, statusDescription);
            }
            if (extraKey != null) {
                ret.j(extraKey, extraValue);
            }
            return ret;
        }
    }

    public static class UploadTraceEntry {
        public List<UploadSpan> spans;
        public String traceId;
        public UploadSpan rootSpan;

        public UploadTraceEntry() {
            spans = new ArrayList<>();
            // The trace id comes from v_2.a() once per entry, so all spans of one record, and its
            // request headers, share it.
            traceId = v_2.a();
        }
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialisation creates it only once.
     */
    private static class InstanceHolder {
        private static final UploadTraceManager instance = new UploadTraceManager(null);

        static UploadTraceManager getInstance() {
            return instance;
        }
    }

    /**
     * Null spans are ignored; finishTrace applies these tags to the root and to every child
     * through toSpan.
     */
    public static void applyCommonTags(k_2 span) {
        if (span == null) {
            return;
        }

        span.i("_scene", "clouddrive_upload");
        span.i("_module", "native");
        span.k("_type_flag", "flutrace");
    }

    public static void addDimensions(l_2 spanBuilder, boolean isForm, String source, String platform) {
        // dim_0 is "1" or "0"; source and platform are stored as given.
        spanBuilder.a("dim_0", isForm ? "1" : "0");
        spanBuilder.a("dim_1", source);
        spanBuilder.a("dim_2", platform);
    }

    public static void addServerIds(l_2 spanBuilder, HttpHeaders httpHeaders) {
        if (spanBuilder == null) {
            return;
        }
        // Each header missing from the response is tagged as an empty string.
        spanBuilder.a("x-wpk-serverid", getHeaderValue(httpHeaders, "x-req-id"));
        spanBuilder.a("x-wpk-eagleid", getHeaderValue(httpHeaders, "eagleid"));
        spanBuilder.a("x-wpk-ossreqid", getHeaderValue(httpHeaders, "x-oss-request-id"));
    }

    public static void addTraceHeaders(HttpRequest.Builder builder, FileUploadRecord fileUploadRecord) {
        // With tracing off, no headers are added at all.
        if (!getInstance().traceEnabled) {
            return;
        }

        UploadTraceEntry traceEntry = InstanceHolder.getInstance().entries.get(fileUploadRecord.getRecordId());
        // A record with no trace entry still sends x-wpk-traceid, with an empty value; x-wpk-reqid
        // is a fresh random UUID for each request.
        builder.addHeader("x-wpk-traceid", traceEntry != null ? traceEntry.traceId : "");
        builder.addHeader("x-wpk-reqid", UUID.randomUUID().toString());
        builder.addHeader("x-wpk-bid", CloudDiskConfig.appName);
    }

    public static UploadTraceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static String getHeaderValue(HttpHeaders httpHeaders, String name) {
        if (httpHeaders == null) {
            return "";
        }
        HttpHeader header = httpHeaders.find(name);
        // A missing header and a header with a null value both end as "", so callers never receive
        // null.
        String value = header != null ? header.getValue() : "";
        return value == null ? "" : value;
    }

    UploadTraceManager(EmptyUploadHelper emptyUploadHelper) {
        entries = new ConcurrentHashMap<>();
        traceEnabled = true;

        // WebCoreInit.init runs before the CMS switch is read; the switch defaults to "1", so
        // tracing is on unless CMS sets another value.
        WebCoreInit.init();
        traceEnabled = "1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_upload_trace_switch", "1"));
        s_2 tracerConfig = new s_2();
        tracerConfig.b = CloudDiskConfig.appName;
        tracerConfig.d = 1.0D;
        tracerConfig.e = 120000;
        tracerConfig.g.c = 50;
        tracerConfig.g.b = 300000;
        q_2 traceBuilder = t_2.a().c("clouddrive_upload");
        traceBuilder.b("upload_task");
        traceBuilder.c(tracerConfig);
        tracer = traceBuilder.a();
    }

    public void addSpan(FileUploadRecord fileUploadRecord, UploadSpan uploadSpan) {
        UploadTraceEntry traceEntry = entries.get(fileUploadRecord.getRecordId());
        if (traceEntry == null) {
            traceEntry = new UploadTraceEntry();
            entries.put(fileUploadRecord.getRecordId(), traceEntry);
        }
        // The root span is created lazily when the first child span of a record arrives
        if (traceEntry.rootSpan == null) {
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            String metaInfoItem = fileUploadRecord.getMetaInfoItem("backup_record_id");
            backupType = CloudDriveStats.PerformanceStats.getBackupTypeName(backupType);
            String source = CloudDriveStats.PerformanceStats.getUploadSource(fileUploadRecord);
            l_2 spanBuilderA = new l_2("任务根节点", getInstance().getTracer());
            spanBuilderA.h(System.currentTimeMillis());
            spanBuilderA.b("upload_task_root");
            // dim_0 marks whether the record has a non-empty backup_record_id, and the converted
            // backup type name fills dim_2.
            addDimensions(spanBuilderA, !TextUtils.isEmpty(metaInfoItem), source, backupType);
            traceEntry.rootSpan = new UploadSpan(spanBuilderA);
            traceEntry.rootSpan.startTime = System.currentTimeMillis();
        }
        traceEntry.spans.add(uploadSpan);
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void finishTrace(String recordId) {
        // Removing first means a repeated or unknown recordId finds nothing and emits nothing.
        UploadTraceEntry entry = entries.remove(recordId);
        if (entry != null) {
            if (entry.rootSpan != null) {
                String stringId = entry.traceId;
                k_2 span = entry.rootSpan.toSpan(null, stringId);
                // Each child is built with the root as its parent and has c called with its own
                // startTime, all before the root's c receives the root start time.
                for (UploadSpan next : entry.spans) {
                    next.toSpan(span, stringId).c(next.startTime);
                }
                span.c(entry.rootSpan.startTime);
            }
        }
    }

    /**
     * Drops the record's spans without building any of them.
     */
    public void removeTrace(String recordId) {
        entries.remove(recordId);
    }

    public p_2 getTracer() {
        return tracer;
    }
}
