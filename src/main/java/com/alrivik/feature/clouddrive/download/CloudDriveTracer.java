/*
 * Builds a single tracer for download tasks and records whether tracing is switched on in the
 * remote config. The instance is created the first time getInstance is called, and the constructor
 * runs WebCoreInit.ensureInit() before it reads the config. Two static helpers work without the
 * instance: one creates a root trace for a task, and the other tags a span with scene, module and
 * per-record dimensions.
 */
package com.alrivik.feature.clouddrive.download;

import com.efs.tracing.TraceFlag;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.webcore.WebCoreInit;

import app.flutter.clouddisk.CloudDiskConfig;

/**
 * Singleton holding the download-task tracer. Tracing is enabled only when the
 * cloud_alvania_download_trace_switch config reads "1", which is also the default.
 */
public class CloudDriveTracer {
    /**
     * Set to true first and then replaced by the config result. The tracer is built whatever this
     * value is, so callers must check isTraceEnabled() themselves.
     */
    private boolean traceEnabled;
    private com.efs.tracing.p_2 tracer;

    /**
     * Class initialization creates INSTANCE exactly once, when getInstance first touches this
     * holder, and concurrent first calls wait for that initialization to finish.
     */
    private static class SingletonHolder {
        private static final CloudDriveTracer INSTANCE = new CloudDriveTracer();

        private SingletonHolder() {
        }

        public static CloudDriveTracer getInstance() {
            return INSTANCE;
        }
    }

    private CloudDriveTracer() {
        this.traceEnabled = true;
        WebCoreInit.ensureInit();
        // This is an exact string match, so values such as "true", "01" or " 1" turn tracing off.
        this.traceEnabled = "1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_download_trace_switch", "1"));
        com.efs.tracing.s_2 traceConfig = new com.efs.tracing.s_2();
        traceConfig.b = CloudDiskConfig.appName;
        traceConfig.d = 1.0d;
        traceConfig.e = 120000;
        com.efs.tracing.r_2 batchConfig = traceConfig.g;
        batchConfig.c = 50;
        batchConfig.b = 300000;
        com.efs.tracing.q_2 tracerBuilder = com.efs.tracing.t_2.a().c("download_task");
        tracerBuilder.c(traceConfig);
        this.tracer = tracerBuilder.a();
    }

    /**
     * A null span returns without doing anything, but a non-null span needs a non-null record,
     * because the last three tags read it without a check.
     */
    public static void fillTraceDimensions(com.efs.tracing.k_2 traceSpan, FileDownloadRecord fileDownloadRecord) {
        if (traceSpan == null) {
            return;
        }
        traceSpan.i("_scene", "clouddrive_download");
        traceSpan.i("_module", "native");
        traceSpan.k("_type_flag", "flutrace");
        traceSpan.i("dim_0", CloudDriveStats.getUserType());
        traceSpan.i("dim_1", CloudDriveStats.PerformanceStats.getRecordType(fileDownloadRecord));
        traceSpan.i("dim_2", fileDownloadRecord.getFileSource());
        traceSpan.i("dim_3", fileDownloadRecord.getDownloadSource());
    }

    public static CloudDriveTracer getInstance() {
        return SingletonHolder.getInstance();
    }

    public com.efs.tracing.p_2 getTracer() {
        return this.tracer;
    }

    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    /**
     * Does not consult isTraceEnabled(); the same string is passed as both of the first two
     * constructor arguments.
     */
    public static com.efs.tracing.m_2 createRootTrace(String str) {
        com.efs.tracing.m_2 rootTrace = new com.efs.tracing.m_2(str, str, TraceFlag.none);
        rootTrace.a = "download_task_root";
        return rootTrace;
    }
}
