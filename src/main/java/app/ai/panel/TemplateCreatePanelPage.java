/*
 * Reports analytics for the template-create information panel through one shared instance, which
 * supplies a fixed page name, page code and business type. The four StatReporter overrides forward
 * to StatReporter.StatSender with this instance. The send helpers copy the optional caller map
 * into a fresh LinkedHashMap, then send an expose or click with a fixed spm part and event name.
 * Stay time takes two calls that share a static start time: recordStayStart stamps it and tracks a
 * start event, and reportStayDuration later reports the elapsed milliseconds.
 */
package app.ai.panel;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.stat.StatReporter;

public final class TemplateCreatePanelPage implements StatReporter {

    @NotNull
    public static final TemplateCreatePanelPage INSTANCE = new TemplateCreatePanelPage();

    /**
     * Uptime in milliseconds, set by recordStayStart. It is static, so every caller shares one
     * timer, and it stays 0 until the first recordStayStart.
     */
    private static long stayStartTime;

    @NotNull
    @Override
    public String getPageName() {
        return "Page_template_create_information_panel";
    }

    @NotNull
    @Override
    public String getPageCode() {
        return "template_create_information_panel";
    }

    @NotNull
    @Override
    public String getBizType() {
        return "ai_mobile_pic";
    }

    @Override
    public void statExpose(@NotNull String spmD, @NotNull String eventName, @Nullable Map<String, String> params,
            @Nullable Map<String, String> extra) {
        StatReporter.StatSender.statExpose(this, spmD, eventName, params, extra);
    }

    @NotNull
    @Override
    public StatEvent createStatEvent(@NotNull String spmC, @NotNull String spmD, @NotNull String eventName,
            @Nullable Map<String, String> params) {
        return StatReporter.StatSender.createStatEvent(this, spmC, spmD, eventName, params);
    }

    @Override
    public void statClick(@NotNull String spmD, @NotNull String eventName, @Nullable Map<String, String> params,
            @Nullable Map<String, String> extra) {
        StatReporter.StatSender.statClick(this, spmD, eventName, params, extra);
    }

    @Override
    public void statCustom(@NotNull String spmC, @NotNull String spmD, @NotNull String eventName,
            @Nullable Map<String, String> params, @Nullable Map<String, String> extra) {
        StatReporter.StatSender.statCustom(this, spmC, spmD, eventName, params, extra);
    }

    public final void sendExpose(@Nullable final Map<String, String> map) {
        // Copying into a new map means the caller's map is never handed to the sender itself, and
        // a null argument yields an empty map.
        final Map m = new LinkedHashMap();
        if (map != null) {
            m.putAll(map);
        }
        // mask 8: the last argument takes its default value
        StatReporter.StatSender.statExposeDefault(this, "page", "template_create_information_panel_expose", m, null, 8, null);
    }

    public final void sendCloseClick(@Nullable final Map<String, String> map) {
        final Map m = new LinkedHashMap();
        if (map != null) {
            m.putAll(map);
        }
        StatReporter.StatSender.statClickDefault(this, "close", "template_create_information_panel_close_click", m, null, 8, null);
    }

    public final void sendSimilarBtnClick(@Nullable final Map<String, String> map) {
        final Map m = new LinkedHashMap();
        if (map != null) {
            m.putAll(map);
        }
        StatReporter.StatSender.statClickDefault(this, "similar_btn", "template_create_information_panel_similar_btn_click", m, null, 8, null);
    }

    public final void reportStayDuration(@Nullable final Map<String, String> map) {
        // Both ends use SystemClock.uptimeMillis, so deep-sleep time is not counted. With start
        // 5000 and now 12500 the reported value is "7500". If recordStayStart was never called,
        // the delta is the whole uptime.
        final long delta = SystemClock.uptimeMillis() - TemplateCreatePanelPage.stayStartTime;
        StatAgent.trackCustomEvent(getPageName(), 2001, "template_create_information_panel_stay_time", "", String.valueOf(delta), StrUtil.concat3(getPageCode(), "0", "0"), map);
    }

    public final void recordStayStart(@Nullable final Map<String, String> params) {
        TemplateCreatePanelPage.stayStartTime = SystemClock.uptimeMillis();
        StatAgent.trackEvent(StatEvent.ofWithArg(this.getPageName(), "template_create_information_panel_stay_time", StrUtil.concat3(this.getPageCode(), "0", "0"), this.getBizType()), params);
    }
}
