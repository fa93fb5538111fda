/*
 * Singleton that collects tracing spans by group id for three flows: sending, receiving and
 * nearby. add methods lazily create a root span for a group on first use, then append the caller's
 * child TraceSpan. End methods remove the group from its map, build the root, and build every
 * child with the root as parent, all sharing one trace id. Each flow has its own
 * ConcurrentHashMap, and span builders stay unbuilt until the group ends. The enable switch comes
 * from remote config, and the tracer uses a fixed TraceConfig.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceConfig;
import com.efs.tracing.TraceIdGenerator;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.webcore.WebCoreInit;

import app.flutter.clouddisk.CloudDiskConfig;
import app.common2.PageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TorneVoTracer {
    /**
     * Open groups for each flow, keyed by group id. An entry lives from the first add call until
     * the matching end call removes it.
     */
    private final Map<String, TraceGroup> nearbySpans = new ConcurrentHashMap<>();
    private final Map<String, TraceGroup> receiveSpans = new ConcurrentHashMap<>();
    private final Map<String, TraceGroup> sendSpans = new ConcurrentHashMap<>();
    /**
     * Only the remote value "1" enables tracing, and a missing parameter defaults to "1". Callers
     * read it through isTraceEnabled. The add and end methods here do not check it.
     */
    private boolean traceEnabled = true;
    private Tracer tracer;

    static class InstanceHolder {
        private static final TorneVoTracer INSTANCE = new TorneVoTracer();

        static TorneVoTracer get() {
            return INSTANCE;
        }
    }

    public static TorneVoTracer getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Runs once, on first getInstance, through the holder class. It initializes web core, reads
     * the switch, and builds the tracer with name and component "clouddrive_mutual".
     */
    private TorneVoTracer() {
        WebCoreInit.init();
        traceEnabled = "1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_mutual_trace_switch", "1"));
        TraceConfig traceConfig = makeTraceConfig();
        TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("clouddrive_mutual");
        builder.setComponent("clouddrive_mutual");
        builder.setConfig(traceConfig);
        tracer = builder.build();
    }

    /**
     * Every trace is sampled (rate 1.0). Sessions time out after 120000 ms (2 minutes). Spans are
     * batched up to 50 at a time and flushed every 300000 ms (5 minutes).
     */
    private TraceConfig makeTraceConfig() {
        TraceConfig traceConfig = new TraceConfig();
        traceConfig.bid = CloudDiskConfig.appName;
        traceConfig.sampleRate = 1.0d;
        traceConfig.sessionTimeoutMs = 120000;
        traceConfig.batchConfig.maxBatchSize = 50;
        traceConfig.batchConfig.intervalMs = 300000;
        return traceConfig;
    }

    /**
     * Wraps a SpanBuilder that is not built until finish. startTime is what endGroup passes as the
     * end time, and statusCode with statusMessage is an optional status to apply.
     */
    public static class TraceSpan {
        public long startTime;
        public SpanStatus.SpanStatusCode statusCode;
        public String statusMessage;
        public SpanBuilder spanBuilder;

        public TraceSpan(SpanBuilder builder) {
            spanBuilder = builder;
        }

        /**
         * Building happens here, so the parent and trace id can be attached only once the group
         * ends. A null parent or empty traceId leaves the builder's own values in place. Fixed
         * scene and module tags, the current uid and a type-flag extra are added, and a status is
         * set only when statusCode is non-null.
         */
        public Span finish(Span parentSpan, String traceId) {
            SpanBuilder builder = spanBuilder;
            if (parentSpan != null) {
                builder.setParent(parentSpan);
            }
            if (!TextUtils.isEmpty(traceId)) {
                builder.setTraceId(traceId);
            }
            Span span = builder.build();
            span.putTag("_scene", "clouddrive_mutual");
            span.putTag("_module", "native");
            span.putTag("uid", AccountManager.getInstance().getUid());
            span.putExtra("_type_flag", "flutrace");
            SpanStatus.SpanStatusCode code = statusCode;
            if (code != null) {
                span.setStatus(code, statusMessage);
            }
            return span;
        }
    }

    public static class TraceGroup {
        public List<TraceSpan> children = new ArrayList();
        public TraceSpan root;
        /**
         * The trace id is generated when the group object is created, and root and children all
         * share it.
         */
        public String traceId = TraceIdGenerator.generate();

        // Ends the root span and every child span under one trace id
        public void endGroup() {
            TraceSpan rootSpan = root;
            // A group without a root builds no spans at all, not even its children.
            if (rootSpan == null) {
                return;
            }
            String id = traceId;
            Span rootSpan1 = rootSpan.finish(null, id);
            // The root is built first, so each child can be given the built root as its parent.
            // Each child's end time is taken from its own startTime field.
            for (TraceSpan child : this.children) {
                child.finish(rootSpan1, id).setEndTime(child.startTime);
            }
            // The root's end time is the startTime recorded when the add method created it.
            rootSpan1.setEndTime(root.startTime);
        }
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * Records with an empty group id are ignored. The first call for a group builds the root span
     * with label mutual_send_root and these attributes: dim_0 from the record's source, dim_1
     * true, file_num 1, group_id, and file_name. Later calls for the same id only append the
     * child.
     */
    public void addSendCallback(FileUploadRecord info, TraceSpan callback) {
        if (TextUtils.isEmpty(info.getGroupId())) {
            return;
        }
        TraceGroup group = sendSpans.get(info.getGroupId());
        if (group == null) {
            group = new TraceGroup();
            sendSpans.put(info.getGroupId(), group);
        }
        if (group.root == null) {
            SpanBuilder builder = new SpanBuilder("发送文件", InstanceHolder.get().tracer);
            builder.setStartTime(System.currentTimeMillis());
            builder.setLabel("mutual_send_root");
            String filename = info.getMetaInfoItem("file_name");
            if (TextUtils.isEmpty(filename)) {
                // When the metadata has no file_name, the last segment of the record's file path
                // is used.
                filename = new File(info.getFilePath()).getName();
            }
            builder.putAttribute("dim_0", PageHelper.toAlrivikAndroidId(info.getFromWhere()));
            builder.putAttribute("dim_1", Boolean.TRUE);
            builder.putAttribute("file_num", 1);
            builder.putAttribute("group_id", info.getGroupId());
            builder.putAttribute("file_name", filename);
            group.root = new TraceSpan(builder);
            group.root.startTime = System.currentTimeMillis();
        }
        group.children.add(callback);
    }

    /**
     * An empty list is ignored. The group id and the dim_0, device_info and group_id attributes
     * come from the first model only, while file_num is the list size. dim_0 becomes "unknown"
     * when that model has no extra.
     */
    public void addReceiveCallback(List<MutualPCMessageModel> models, TraceSpan callback) {
        if (models.isEmpty()) {
            return;
        }
        String groupId = models.get(0).getGroupID();
        TraceGroup group = receiveSpans.get(groupId);
        if (group == null) {
            group = new TraceGroup();
            receiveSpans.put(groupId, group);
        }
        if (group.root == null) {
            SpanBuilder builder = new SpanBuilder("接收文件", InstanceHolder.get().tracer);
            builder.setStartTime(System.currentTimeMillis());
            builder.setLabel("mutual_receive_root");
            builder.putAttribute("dim_0", models.get(0).getExtra() != null ? PageHelper.toAlrivikAndroidId(models.get(0).getExtra().getFromwhere()) : "unknown");
            if (models.get(0).getDeviceInfo() != null) {
                builder.putAttribute("device_info", models.get(0).getDeviceInfo().toString());
            }
            builder.putAttribute("file_num", models.size());
            builder.putAttribute("group_id", models.get(0).getGroupID());
            group.root = new TraceSpan(builder);
            group.root.startTime = System.currentTimeMillis();
        }
        group.children.add(callback);
    }

    /**
     * Unlike the other two add methods, there is no empty-id check here. The root carries only its
     * name, start time and the label mutual_nearby_root.
     */
    public void addNearbyCallback(String groupId, TraceSpan callback) {
        TraceGroup group = nearbySpans.get(groupId);
        if (group == null) {
            group = new TraceGroup();
            nearbySpans.put(groupId, group);
        }
        if (group.root == null) {
            SpanBuilder builder = new SpanBuilder("面对面", InstanceHolder.get().tracer);
            builder.setStartTime(System.currentTimeMillis());
            builder.setLabel("mutual_nearby_root");
            group.root = new TraceSpan(builder);
            group.root.startTime = System.currentTimeMillis();
        }
        group.children.add(callback);
    }

    /**
     * The group is removed before it is ended, so a second end call for the same id does nothing.
     * A later add for that id starts a fresh group with a new trace id.
     */
    public void endSendTrace(String groupId) {
        TraceGroup group = sendSpans.remove(groupId);
        if (group != null) {
            group.endGroup();
        }
    }

    public void endReceiveTrace(String groupId) {
        TraceGroup group = receiveSpans.remove(groupId);
        if (group != null) {
            group.endGroup();
        }
    }

    public void endNearbyTrace(String groupId) {
        TraceGroup group = nearbySpans.remove(groupId);
        if (group != null) {
            group.endGroup();
        }
    }

    public Tracer getTracer() {
        return tracer;
    }
}
