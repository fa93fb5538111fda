/*
 * Process-wide holder for download tracing. Its single instance is built lazily through
 * SingletonHolder; it reads a CMS switch that backs isTraceEnabled and builds the tracer named
 * "download_task" that getTracer returns. The static helpers need no instance: createRootTrace
 * makes a root object for one task, and addDimensionTags puts scene, module and four dimension
 * values from a FileDownloadRecord onto a span.
 */
package com.alrivik.feature.clouddrive.download;

import com.efs.tracing.TraceFlag;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WebCoreInit;

import app.flutter.clouddisk.CloudDiskConfig;

public class DownloadTrace {

    private com.efs.tracing.p_2 tracer;
    /**
     * 云盘下载链路追踪开关
     */
    private boolean traceEnabled = true;

    DownloadTrace(DownloadTraceOwner downloadTraceOwner) {
        WebCoreInit.ensureInitialized();
        // cms开关
        String trackSwitch = CMSService.getInstance().getParamConfig("cloud_alvania_download_trace_switch", "1");
        // Only the exact string "1" enables tracing. The default "1" keeps tracing on when the key
        // is not configured, and any other value, such as "0" or "true", turns it off.
        traceEnabled = "1".equals(trackSwitch);
        com.efs.tracing.s_2 tracerConfig = new com.efs.tracing.s_2();
        tracerConfig.b = CloudDiskConfig.appName;
        tracerConfig.d = 1.0;
        tracerConfig.e = 120 * 1000;
        com.efs.tracing.r_2 samplingConfig = tracerConfig.g;
        samplingConfig.c = 50;
        samplingConfig.b = 300 * 1000;
        com.efs.tracing.q_2 traceBuilder = com.efs.tracing.t_2.a().c("download_task");
        traceBuilder.c(tracerConfig);
        tracer = traceBuilder.a();
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static DownloadTrace getInstance() {
        return SingletonHolder.getInstance();
    }

    public com.efs.tracing.p_2 getTracer() {
        return tracer;
    }

    public static void addDimensionTags(com.efs.tracing.k_2 span,FileDownloadRecord record){
        // A null span makes the call do nothing. The record is still read for dim_1 to dim_3, so
        // it must not be null.
        if(span == null){
            return;
        }
        span.i("_scene", "clouddrive_download");
        span.i("_module", "native");
        span.k("_type_flag", "flutrace");

        span.i("dim_0", CloudDriveStats.getTraceDimension());

        span.i("dim_1", CloudDriveStats.PerformanceStats.getRecordType(record));

        span.i("dim_2", record.getFileSource());

        span.i("dim_3", record.getDownloadSource());

    }

    /**
     * 创建下载任务的根追踪
     */
    public static com.efs.tracing.m_2 createRootTrace(String parentSpanName) {
        // Each call builds a new root object, passing the given name as both constructor
        // arguments, with TraceFlag.none.
        com.efs.tracing.m_2 rootTrace = new com.efs.tracing.m_2(parentSpanName, parentSpanName, TraceFlag.none);
        rootTrace.a = "download_task_root";
        return rootTrace;
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the CMS lookup and
         * tracer setup run only then. JVM class-initialization rules run that construction once,
         * even when threads race on the first call.
         */
        private static final DownloadTrace INSTANCE = new DownloadTrace(null);

        static DownloadTrace getInstance() {
            return INSTANCE;
        }
    }

}
