/*
 * Collects tracing spans for each file upload, keyed by record id, in one process-wide instance.
 * Callers add child spans per record through addChildSpan, which lazily creates the record's
 * state, its trace id and a root span tagged with backup and performance dimensions;
 * addTraceHeaders reads the same state to put that trace id on outgoing requests. finishTrace
 * removes the state and builds the root first, then each child with the root as parent, while
 * removeTrace drops a record without building anything. Only addTraceHeaders consults the remote
 * switch read in the constructor.
 */
package clouddrive.upload2;

import android.text.TextUtils;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.r_2;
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

import app.flutter.clouddisk.CloudDiskConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云盘上传 Trace 管理器
 * 
 * 按 recordId 收集上传链路的子 Span：
 * - 首次添加子 Span 时创建根 Span
 * - finish 时先构建根 Span，再以根 Span 为父构建并 finish 子 Span
 * - 最后 finish 根 Span
 */
public class UploadTraceManager {

    /**
     * 上传 Trace 状态，对应一个 recordId 的一次上传流程
     */
    public static class UploadTraceState {
        /**
         * 根 Span
         */
        public UploadSpan rootSpan;
        /**
         * 子 Span
         */
        public List<UploadSpan> children = new ArrayList<>();
        /**
         * 单次上传任务的 TraceId
         */
        public String traceId = v_2.a();
    }

    /**
     * 上传链路的 Span 信息
     */
    public static class UploadSpan {
        /**
         * Passed to c() by finishTrace; it stays 0 unless the caller sets it.
         */
        public long startTime;
        public l_2 span;
        /**
         * The status pair is applied in buildSpan only when statusCode is non-null; a
         * statusMessage alone has no effect.
         */
        public SpanStatus.SpanStatusCode statusCode;
        public String statusMessage;
        /**
         * A single optional attribute, applied only when attrKey is non-null; attrValue is then
         * passed as is.
         */
        public String attrKey;
        public String attrValue;

        public UploadSpan(l_2 span) {
            this.span = span;
        }

        /**
         * Configures the wrapped l_2 in place rather than a copy; a null parent or a null or empty
         * traceId skips that setting, then the built k_2 gets common tags, the optional status and
         * the optional attribute in that order.
         */
        public k_2 buildSpan(k_2 parentSpan, String traceId) {
            l_2 builder = span;
            if (parentSpan != null) {
                builder.d(parentSpan);
            }
            if (!TextUtils.isEmpty(traceId)) {
                builder.j(traceId);
            }
            k_2 resultSpan = builder.k();
            addCommonTags(resultSpan);
            if (statusCode != null) {
                resultSpan.l(statusCode, statusMessage);
            }
            if (attrKey != null) {
                resultSpan.j(attrKey, attrValue);
            }
            return resultSpan;
        }
    }
    

    /** recordId -> UploadTraceState */
    private final Map<String, UploadTraceState> traces = new ConcurrentHashMap<>();

    /**
     * Built once in the constructor and shared by every root span that addChildSpan creates.
     */
    private p_2 tracer;

    /**
     * Set only in the constructor, so a later change to the remote switch is not seen by this
     * instance.
     */
    private boolean enabled = true;

    /**
     * 单例持有者
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises this holder class, so
         * the constructor runs once per class loader.
         */
        private static final UploadTraceManager INSTANCE = new UploadTraceManager();

        static UploadTraceManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例
     */
    public static UploadTraceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 私有构造方法，初始化 Tracer
     */
    private UploadTraceManager() {
        WebCoreInit.ensureInitialized();
        String remote = CMSService.getInstance().getParamConfig("cloud_alvania_upload_trace_switch", "1");
        // True only when the returned value equals "1" exactly; "0", "true" or null all give
        // false.
        enabled = "1".equals(remote);
        s_2 traceConfig = new s_2();
        traceConfig.b = CloudDiskConfig.appName;
        traceConfig.d = 1.0;
        traceConfig.e = 120_000;

        // 批量配置
        r_2 batchConfig = traceConfig.g;
        // batchConfig is the same object as traceConfig.g, so these writes change traceConfig
        // before it is handed to builder.c.
        batchConfig.c = 50;
        batchConfig.b = 300_000; // 5 分钟

        // 创建 Tracer
        q_2 builder = t_2.a().c("clouddrive_upload");
        builder.b("upload_task");
        builder.c(traceConfig);
        tracer = builder.a();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取请求头中指定 key 的值
     */
    public static String getHeaderValue(HttpHeaders headers, String key) {
        // Never returns null: a null header set, a missing key or a null header value all give "",
        // e.g. a response without eagleid yields "".
        if (headers == null) {
            return "";
        }
        HttpHeader httpHeader = headers.find(key);
        String value = httpHeader != null ? httpHeader.getValue() : "";
        return value != null ? value : "";
    }

    /**
     * 向 Span 添加服务端返回的请求标识
     */
    public static void addRequestIds(l_2 span, HttpHeaders headers) {
        // A null span is a no-op; null or incomplete headers still add all three tags, with "" for
        // each missing value.
        if (span == null) {
            return;
        }
        span.a("x-wpk-serverid", getHeaderValue(headers, "x-req-id"));
        span.a("x-wpk-eagleid", getHeaderValue(headers, "eagleid"));
        span.a("x-wpk-ossreqid", getHeaderValue(headers, "x-oss-request-id"));
    }

    /**
     * 向 Span 添加维度标签
     *
     * @param isBackup dim_0："1" 表示带有备份记录 id，否则为 "0"
     * @param recordId dim_1：由 CloudDriveStats.PerformanceStats 生成的记录 id
     * @param perfType dim_2：性能统计类型（由 CloudDriveStats.PerformanceStats 提供）
     */
    public static void addDimensions(l_2 span, boolean isBackup, String recordId, String perfType) {
        // Unlike addRequestIds and addCommonTags there is no null check, so span must be non-null.
        span.a("dim_0", isBackup ? "1" : "0");
        span.a("dim_1", recordId);
        span.a("dim_2", perfType);
    }

    /**
     * 向 Span 添加公共 tag
     */
    public static void addCommonTags(k_2 span) {
        if (span == null) {
            return;
        }
        // 固定通用 tag
        span.i("_scene", "clouddrive_upload");
        span.i("_module", "native");
        span.k("_type_flag", "flutrace");
    }
    
    /**
     * 开启时向上传请求注入 Trace 请求头
     */
    public static void addTraceHeaders(HttpRequest.Builder requestBuilder, FileUploadRecord record) {
        // The switch gates only these headers; addChildSpan and finishTrace do not check it, so
        // spans are still collected when it is off.
        if (!getInstance().isEnabled()) {
            return;
        }
        String recordId = record.getRecordId();
        UploadTraceState traceState = getInstance().traces.get(recordId);
        // With no state for the record, e.g. before the first addChildSpan or after finishTrace or
        // removeTrace, the trace id header is sent as "".
        String traceId = traceState != null ? traceState.traceId : "";
        // add header
        requestBuilder.addHeader("x-wpk-traceid", traceId);
        // A fresh random value on each call, so every request built through here gets a distinct
        // id.
        requestBuilder.addHeader("x-wpk-reqid", UUID.randomUUID().toString());
        requestBuilder.addHeader("x-wpk-bid", CloudDiskConfig.appName);
    }

    /**
     * 添加 recordId 对应的子 Span，首次添加时创建根 Span
     *
     * @param record 文件上传记录
     * @param uploadSpan 子 Span 对象
     */
    public void addChildSpan(FileUploadRecord record, UploadSpan uploadSpan) {
        String recordId = record.getRecordId();
        UploadTraceState uploadTraceState = traces.get(recordId);
        // The first child for a record creates its state, and with it the trace id later used by
        // addTraceHeaders and finishTrace.
        if (uploadTraceState == null) {
            uploadTraceState = new UploadTraceState();
            traces.put(recordId, uploadTraceState);
        }
        // The root is built once per state; later children reuse it and never refresh its
        // dimensions from newer metadata.
        if (uploadTraceState.rootSpan == null) {
            // 获取备份参数
            String backupType = record.getMetaInfoItem("backup_type");
            String recordBackupId = record.getMetaInfoItem("backup_record_id");
            // dim_0 is "1" only when backup_record_id is non-empty; a missing or empty value gives
            // "0" whatever backup_type holds.
            boolean isBackup = !TextUtils.isEmpty(recordBackupId);
            String perfType = CloudDriveStats.PerformanceStats.getPerfType(backupType);
            String recordIdValue = CloudDriveStats.PerformanceStats.getPerfRecordId(record);
            // 创建根 Span 并添加维度 tag
            l_2 rootSpanBuilder = new l_2("任务根节点", InstanceHolder.getInstance().tracer);
            // h() and startTime read the clock separately and can differ slightly; finishTrace
            // passes startTime to the root's c().
            rootSpanBuilder.h(System.currentTimeMillis());
            rootSpanBuilder.b("upload_task_root");
            addDimensions(rootSpanBuilder, isBackup, recordIdValue, perfType);
            uploadTraceState.rootSpan = new UploadSpan(rootSpanBuilder);
            uploadTraceState.rootSpan.startTime = System.currentTimeMillis();
        }
        // Children keep insertion order and are not de-duplicated, so one UploadSpan added twice
        // is built twice in finishTrace.
        uploadTraceState.children.add(uploadSpan);
    }

    /**
     * finish 指定 recordId 的所有 Span
     * 先构建根 Span，再构建并 finish 子 Span，最后 finish 根 Span
     *
     * @param recordId 要 finish 的任务 ID
     */
    public void finishTrace(String recordId) {
        // Removing before building makes a second finishTrace for the same id a no-op and stops
        // addTraceHeaders from finding this trace id.
        UploadTraceState uploadTraceState = traces.remove(recordId);
        if (uploadTraceState == null) {
            return;
        }
        if (uploadTraceState.rootSpan != null) {
            // 1. 构建根 Span
            String traceId = uploadTraceState.traceId;
            // The root is built first because every child needs it as parent; all spans share the
            // state's trace id.
            k_2 rootSpan = uploadTraceState.rootSpan.buildSpan(null, traceId);
            // 2. 构建子 Span 并 finish
            for (UploadSpan child : uploadTraceState.children) {
                k_2 childSpan = child.buildSpan(rootSpan, traceId);
                // Each child gets c() with its own startTime right after it is built; the root
                // gets c() only after the loop.
                childSpan.c(child.startTime);
            }
            // 3. finish 根 Span
            rootSpan.c(uploadTraceState.rootSpan.startTime);
        }
    }

    /**
     * 移除指定 recordId 的所有 Span 记录（不 finish）
     *
     * @param recordId 要移除的任务 ID
     */
    public void removeTrace(String recordId) {
        // Discards the state and its children without building any span; a later finishTrace for
        // this id does nothing.
        traces.remove(recordId);
    }
    
    public p_2 getTracer() {
        return tracer;
    }
}
