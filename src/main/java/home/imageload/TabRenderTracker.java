/*
 * Measures the rendering of one tab as a tracing span. startTabRender resets all state and opens
 * the span with tab attributes. onRequestResult records the data request outcome and ends the span
 * on failure. bindTemplates then sets which template ids are expected, and recordImageResult marks
 * each image as a success or failure. Once every expected id has a result, reportIfComplete writes
 * the counts and durations and ends the span, and endSpan then resets the state. Results are kept
 * by id in loadResults, so images that finished before bindTemplates still count.
 */
package home.imageload;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TabRenderTracker {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private TraceSpan span;
    private long startTime;
    /**
     * Ids from the latest bindTemplates call. successIds and failedIds hold only ids from this set
     * and never share an id.
     */
    private Set<String> templateIds = new HashSet();
    private Set<String> successIds = new HashSet();
    private Set<String> failedIds = new HashSet();
    /**
     * The latest result per template id. It survives bindTemplates calls and is cleared only by
     * reset.
     */
    private HashMap<String, Boolean> loadResults = new HashMap<>();
    /**
     * Set by onRequestResult, or by bindTemplates if it is still 0. indavg_1 is measured from
     * here.
     */
    private long batchStartTime;
    private long loadStartTime;

    private void reportIfComplete() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else if (!this.templateIds.isEmpty() && this.span != null && this.successIds.size() + this.failedIds.size() >= this.templateIds.size()) {
            putDim("success_count", Integer.valueOf(this.successIds.size()));
            putDim("indavg_1", Long.valueOf(SystemClock.uptimeMillis() - this.batchStartTime));
            putDim("img_duration", Long.valueOf(SystemClock.uptimeMillis() - this.loadStartTime));
            this.span.setAttribute("dim_4", Integer.valueOf(this.successIds.size() >= this.templateIds.size() ? 1 : 0));
            // endSpan resets the sets and clears the span, so this report runs at most once per
            // span.
            endSpan(this.successIds.size() >= this.templateIds.size());
        }
    }

    private void reset() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Drops the span reference without ending it.
        this.span = null;
        this.startTime = 0;
        this.batchStartTime = 0;
        this.loadStartTime = 0;
        this.templateIds.clear();
        this.successIds.clear();
        this.failedIds.clear();
        this.loadResults.clear();
    }

    public TabRenderTracker bindTemplates(List<ASHomeGalbeTixData> templates) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("4", new Object[]{this, templates});
        }
        // A null or empty template list ends any open span as a failure.
        if (templates == null || templates.isEmpty()) {
            endSpan(false);
            return this;
        }
        if (this.batchStartTime == 0) {
            this.batchStartTime = SystemClock.uptimeMillis();
        }
        this.loadStartTime = SystemClock.uptimeMillis();
        // A repeated call replaces the expected set. Success and failure sets are rebuilt from
        // loadResults, so results reported earlier carry over.
        this.templateIds.clear();
        this.successIds.clear();
        this.failedIds.clear();
        for (ASHomeGalbeTixData template : templates) {
            this.templateIds.add(template.getId());
            Boolean bool = this.loadResults.get(template.getId());
            if (Boolean.TRUE.equals(bool)) {
                this.successIds.add(template.getId());
            } else if (Boolean.FALSE.equals(bool)) {
                this.failedIds.add(template.getId());
            }
        }
        putDim("total_count", Integer.valueOf(this.templateIds.size()));
        // This can end the span at once when every image already reported before the templates
        // were bound.
        reportIfComplete();
        return this;
    }

    public TabRenderTracker endSpan(boolean success) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(success)});
        }
        // Does nothing when no span is open. indavg_2 runs from the startTime set in
        // startTabRender.
        if (this.span != null) {
            this.span.setAttribute("dim_5", Integer.valueOf(success ? 1 : 0));
            this.span.setAttribute("indavg_2", Long.valueOf(SystemClock.uptimeMillis() - this.startTime));
            this.span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            this.span.end();
            this.span = null;
            reset();
        }
        return this;
    }

    public TabRenderTracker putDim(String key, Object value) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("7", new Object[]{this, key, value});
        } else if (this.span == null) {
            return this;
        } else {
            this.span.setAttribute(key, value);
            return this;
        }
    }

    public TabRenderTracker onRequestResult(boolean success) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(success)});
        }
        putDim("dim_3", Integer.valueOf(success ? 1 : 0));
        putDim("indavg_0", Long.valueOf(SystemClock.uptimeMillis() - this.startTime));
        // Restarts the batch clock, so indavg_1 measures from the request result, not from the tab
        // start.
        this.batchStartTime = SystemClock.uptimeMillis();
        if (!success) {
            endSpan(false);
        }
        return this;
    }

    public TabRenderTracker startTabRender(String modelKey, IdeaTabItem ideaTabItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("2", new Object[]{this, modelKey, ideaTabItem});
        }
        reset();
        String tabName = "";
        // A null or default tab gives an empty id and name. Otherwise the numeric tab id is
        // stringified and the tab's name is used.
        boolean noTab = ideaTabItem == null || ASHomeUtil.isDefaultTab(ideaTabItem);
        String tabId = noTab ? tabName : String.valueOf(ideaTabItem.getTabId());
        if (!noTab) {
            tabName = ideaTabItem.getTabName();
        }
        // Tab data is looked up by tab name in the model for modelKey, which is "" for the default
        // tab.
        ASHomeIdeaTabData tabData = ASHomeIdeaModel.Companion.get(modelKey).getTabDataMap().get(tabName);
        // dim_2 is set to 1 when the tab has no cached templates: missing tab data, a null list,
        // or an empty list.
        boolean noTemplates = !Boolean.valueOf(tabData != null && tabData.getTemplateList() != null && !tabData.getTemplateList().isEmpty()).booleanValue();
        Tracer tracer = TabTrackerRegistry.getTracer();
        SpanBuilder spanBuilder = new SpanBuilder("span_as_muse_tab_render", tracer);
        spanBuilder.clearParent();
        this.span = spanBuilder.build();
        putDim("dim_0", tabId);
        putDim("dim_1", tabName);
        putDim("dim_2", Integer.valueOf(noTemplates ? 1 : 0));
        this.startTime = SystemClock.uptimeMillis();
        return this;
    }

    public TabRenderTracker recordImageResult(ASHomeGalbeTixData templateData, boolean success) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("5", new Object[]{this, templateData, Boolean.valueOf(success)});
        } else if (templateData == null) {
            return this;
        } else {
            // Stored even when the id is not yet expected, so a later bindTemplates picks it up.
            this.loadResults.put(templateData.getId(), Boolean.valueOf(success));
            if (this.templateIds.contains(templateData.getId())) {
                if (success) {
                    // A later result for the same id overrides an earlier one by moving it between
                    // the two sets.
                    this.failedIds.remove(templateData.getId());
                    this.successIds.add(templateData.getId());
                } else {
                    this.successIds.remove(templateData.getId());
                    this.failedIds.add(templateData.getId());
                }
                reportIfComplete();
            }
            return this;
        }
    }
}
