/*
 * Sends each period's download speed two ways: as a flat stat through CloudDriveStats.commitStat
 * and as a span built with the tracer set up in the constructor. Spans are grouped: a root span is
 * built and finished first, then up to 30 child spans are built with it, each carrying the same
 * figures as the stat. sampleCount, currentTrace and traceId carry this grouping from call to
 * call, so one instance must serve the whole run of samples for the grouping to hold.
 */
package app.download.speed;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.DownloadObserverHub;
import com.alrivik.webcore.WebCoreLoader;

import java.util.HashMap;

import app.flutter.clouddisk.CloudDiskConfig;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpeedStatReporter {
    @NotNull
    private final p_2 tracer;
    /**
     * Child spans built since the current root; reset to 0 with each new root.
     */
    private int sampleCount;
    @Nullable
    private k_2 currentTrace;
    @NotNull
    private String traceId = "";

    public SpeedStatReporter() {
        // The loader runs before the tracer is built; every tracer setting is fixed here and not
        // changed later in this class.
        WebCoreLoader.ensureLoaded();
        q_2 builder = com.efs.tracing.t_2.a().c("download_speed");
        com.efs.tracing.s_2 config = new com.efs.tracing.s_2();
        config.b = CloudDiskConfig.appName;
        config.d = 1.0;
        // Two minutes, in milliseconds.
        int newSessionTimeout = 2 * 60 * 1000;
        config.e = newSessionTimeout;
        com.efs.tracing.r_2 batchConfig = config.g;
        batchConfig.c = 50;
        // Five minutes, in milliseconds.
        batchConfig.b = 5 * 60 * 1000;
        Unit unit = Unit.INSTANCE;
        builder.c(config);
        this.tracer = builder.a();
    }

    public final void reportSpeed(long downloadSize, double effectiveTime, int activeCount, int scheduleMode,
                                  int maxSpeed, int totalTasks, long totalSize, boolean multiSession) {
        // Zero or negative sizes send nothing and do not count toward the 30 child spans.
        if (downloadSize <= 0) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ac", "download");
        args.put("action", "speed");
        args.put("total_size", String.valueOf(downloadSize));
        args.put("run_time", String.valueOf(effectiveTime));
        args.put("interval", String.valueOf(DownloadSpeedGather.INSTANCE.getReportInterval()));
        args.put("member_type", CloudDriveStats.getMemberType());
        args.put("file_count", String.valueOf(activeCount));
        boolean isForeground = RuntimeSettings.sIsForeground;
        args.put("is_foreground", isForeground ? "1" : "0");
        if (effectiveTime > 0) {
            // downloadSize/1024 is integer division done before the double divide. 2,097,152 bytes
            // over 2000 gives 2048/2.0 = 1024.0, while 1500 bytes becomes 1 before dividing. The
            // field is skipped when effectiveTime is not positive, which avoids dividing by zero.
            args.put("speed", String.valueOf(downloadSize / 1024 / (effectiveTime / 1000)));
        }
        args.put("channel_opt_type", String.valueOf(scheduleMode));
        args.put("slow_speed_opt_type", String.valueOf(maxSpeed));
        args.put("downloading_file_count", String.valueOf(totalTasks));
        args.put("file_size_total", String.valueOf(totalSize));
        boolean isMulti = multiSession;
        args.put("is_multi_video_dl", isMulti ? "1" : "0");
        args.put("max_tasks", String.valueOf(DownloadObserverHub.getInstance().getMaxTasks()));
        CloudDriveStats.commitStat("clouddrive_perf_counting", null, args);
        // A new root span is started for the first sample and after every 30 samples.
        if (traceId.length() == 0 || sampleCount >= 30) {
            traceId = com.efs.tracing.v_2.a();
            p_2 activeTracer = tracer;
            activeTracer.getClass();
            String str = traceId;
            com.efs.tracing.l_2 rootBuilder = new com.efs.tracing.l_2("download_speed_root", activeTracer);
            rootBuilder.j(str);
            rootBuilder.g(str);
            k_2 rootSpan = rootBuilder.k();
            rootSpan.i("_scene", "download_user_speed");
            rootSpan.i("_module", "native");
            rootSpan.k("_type_flag", "flutrace");
            rootSpan.l(SpanStatus.SpanStatusCode.ok, "");
            rootSpan.b();
            // Kept so that later child builders receive this root until the next rotation.
            currentTrace = rootSpan;
            sampleCount = 0;
        }
        // Null only before the first root, so after that every accepted sample adds a child span.
        if (currentTrace != null) {
            p_2 activeTracer2 = tracer;
            activeTracer2.getClass();
            String str2 = traceId;
            com.efs.tracing.l_2 spanBuilder = new com.efs.tracing.l_2("download_speed", activeTracer2);
            spanBuilder.j(str2);
            spanBuilder.d(currentTrace);
            k_2 span = spanBuilder.k();
            span.i("_scene", "download_user_speed");
            span.i("_module", "native");
            span.k("_type_flag", "flutrace");
            // The report interval goes in divided by 1000, unlike the raw value in the stat's
            // interval field.
            span.i("dim_0", DownloadSpeedGather.INSTANCE.getReportInterval() / 1000);
            span.i("dim_1", RuntimeSettings.sIsForeground);
            span.i("dim_2", CloudDriveStats.getMemberType());
            span.i("dim_3", scheduleMode);
            span.i("dim_4", maxSpeed);
            span.i("dim_5", totalTasks);
            span.i("dim_6", isMulti ? "1" : "0");
            span.i("dim_7", DownloadObserverHub.getInstance().getMaxTasks());
            span.i("indavg_0", activeCount);
            span.i("indavg_1", downloadSize);
            span.i("indavg_2", effectiveTime);
            if (effectiveTime > 0) {
                // Same figure as the stat's speed field, again only when effectiveTime is
                // positive.
                span.i("indavg_3", downloadSize / 1024 / (effectiveTime / 1000));
            }
            span.i("indavg_7", totalSize);
            span.l(SpanStatus.SpanStatusCode.ok, "");
            span.b();
            // Reaching 30 makes the next accepted sample start a new root.
            sampleCount++;
        }
    }
}
