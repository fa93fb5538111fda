/*
 * Times one Glide image load as a tracing span and reports the outcome to per-tab trackers.
 * Callers chain start() to open the span and record the start time, then bindData() to attach
 * template and URL attributes. Glide then calls onLoadFailed or onResourceReady, which close the
 * span through endSpan. For tab type "static" with bound template data, both callbacks record the
 * result in the tracker keyed "" and in the tracker keyed by the template's tab name, then notify
 * CapsuleTracker.
 */
package home.imageload;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import app.files.FileUtils2;

public class ImageLoadListener implements RequestListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Uptime in milliseconds taken in start(), used by endSpan for the load duration.
     */
    private long startTime;
    /**
     * Null before start() and after endSpan, so a second endSpan call or a late callback adds
     * nothing to a closed span.
     */
    private TraceSpan span;
    private ASHomeGalbeTixData templateData;
    private String tabType;

    /**
     * Writes dim_4 as 1 or 0 and indavg_0 as the elapsed uptime. For example, start at 1000 ms and
     * end at 1350 ms gives 350. It then sets the status, ends the span and clears it.
     */
    public ImageLoadListener endSpan(boolean success) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (ImageLoadListener) iSurgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(success)});
        }
        if (this.span != null) {
            this.span.setAttribute("dim_4", Integer.valueOf(success ? 1 : 0));
            this.span.setAttribute("indavg_0", Long.valueOf(SystemClock.uptimeMillis() - this.startTime));
            this.span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            this.span.end();
            this.span = null;
        }
        return this;
    }

    public ImageLoadListener bindData(ASHomeGalbeTixData templateData, String gifUrl, String tabType) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (ImageLoadListener) iSurgeon.surgeon$dispatch("2", new Object[]{this, templateData, gifUrl, tabType});
        }
        this.templateData = templateData;
        this.tabType = tabType;
        // The template and tab type are stored before this check, so callbacks still report
        // results even when bindData runs before start() and no attributes can be set.
        if (this.span == null) {
            return this;
        }
        if (templateData != null) {
            this.span.setAttribute("dim_0", templateData.getTabId());
            this.span.setAttribute("dim_1", templateData.getTabName());
            this.span.setAttribute("dim_2", templateData.getType());
            this.span.setAttribute("template_id", templateData.getId());
        }
        // The extension is lowercased, so dim_3 groups URLs that differ only in extension case.
        this.span.setAttribute("dim_3", FileUtils2.getFileExtension(gifUrl).toLowerCase());
        this.span.setAttribute("dim_5", tabType);
        this.span.setAttribute("img_url", gifUrl);
        return this;
    }

    public ImageLoadListener start() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ImageLoadListener) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        Tracer tracer = TabTrackerRegistry.getTracer();
        SpanBuilder spanBuilder = new SpanBuilder("span_as_muse_img_load", tracer);
        // The parent is cleared before building, so the load span does not nest under whatever
        // span is current.
        spanBuilder.clearParent();
        this.span = spanBuilder.build();
        this.startTime = SystemClock.uptimeMillis();
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this, e, model, target, Boolean.valueOf(isFirstResource)})).booleanValue();
        }
        // Closes the span as an error before any tracker is told.
        endSpan(false);
        if ("static".equals(this.tabType) && this.templateData != null) {
            // The same result goes to two trackers: the one keyed "" and the one keyed by the tab
            // name. getTracker creates either if absent.
            TabTrackerRegistry.getTracker("").recordImageResult(this.templateData, false);
            TabTrackerRegistry.getTracker(this.templateData.getTabName()).recordImageResult(this.templateData, false);
            CapsuleTracker.INSTANCE.onTemplateReceived(this.templateData);
        }
        // Returning false lets Glide continue its normal failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        ISurgeon iSurgeon = $surgeonFlag;
        boolean handled = false;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this, drawable, model, target, dataSource, Boolean.valueOf(isFirstResource)})).booleanValue();
        }
        // Only images fetched from the network close the load span
        switch (dataSource) {
            // Memory or disk cache hits leave the span open with its original start time.
            case REMOTE:
                endSpan(true);
                break;
            default:
                break;
        }
        // Unlike the span, the tracker update here runs for every data source, cached or remote.
        if ("static".equals(this.tabType) && this.templateData != null) {
            TabTrackerRegistry.getTracker("").recordImageResult(this.templateData, true);
            TabTrackerRegistry.getTracker(this.templateData.getTabName()).recordImageResult(this.templateData, true);
            CapsuleTracker.INSTANCE.onTemplateReceived(this.templateData);
        }
        // Always false, so Glide still delivers the drawable to the target.
        return handled;
    }
}
