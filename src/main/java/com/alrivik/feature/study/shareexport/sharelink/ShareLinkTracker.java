package com.alrivik.feature.study.shareexport.sharelink;

import com.alrivik.business.stat.StatAgent;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Tracks shared asset links: opening a received link (from onOpen to its result, with the time it
 * took), a link that could not be opened, the share-link dialog being shown and confirmed, and -
 * through {@link #tracker} - the trace span of creating a link.
 */
public final class ShareLinkTracker {

    private static final String PAGE = "page_visual_share_link";

    /** The tracker that closes the trace spans of link creation. */
    public static final ShareLinkTracker tracker = new ShareLinkTracker();

    /** When each share id started opening, for the duration of its result. */
    private static final Map<String, Long> openTimes = new ConcurrentHashMap<>();

    private ShareLinkTracker() {
    }

    /** Ends the span of a link creation with the link and whether it was made. */
    public void traceResult(TraceSpan span, String link, Boolean success) {
        if (span == null) {
            return;
        }
        boolean ok = Boolean.TRUE.equals(success);
        span.setAttribute("link", link != null ? link : "");
        span.setStatus(ok ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, ok ? "" : "create link failed");
        span.end();
    }

    public static void onOpen(String shareId) {
        if (shareId != null) {
            openTimes.put(shareId, System.currentTimeMillis());
        }
        HashMap<String, String> params = new HashMap<>();
        put(params, "share_id", shareId);
        StatAgent.onCustom(event("open", "start"), params);
    }

    public static void trackOpenResult(String shareKey, boolean success, int code, String message, String from, String extra) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "share_id", shareKey);
        params.put("success", success ? "1" : "0");
        params.put("code", String.valueOf(code));
        put(params, "message", message);
        put(params, "from", from);
        put(params, "extra", extra);
        Long start = shareKey != null ? openTimes.remove(shareKey) : null;
        if (start != null) {
            params.put("cost", String.valueOf(System.currentTimeMillis() - start));
        }
        StatAgent.onCustom(event("open", "result"), params);
    }

    public static void trackFail(String shareLink, String reason) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "link", shareLink);
        put(params, "reason", reason);
        StatAgent.onCustom(event("open", "fail"), params);
    }

    public static void trackShow() {
        StatAgent.onExposure(event("dialog", "show"), new HashMap<>());
    }

    public static void trackDismiss() {
        StatAgent.onClick(event("dialog", "confirm"), new HashMap<>());
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static StatEvent event(String target, String action) {
        return StatEvent.ofWithArg(PAGE, "share_link_" + target + "_" + action,
                StrUtil.concat4("visual", "share_link", target, action), "visual");
    }
}
