/*
 * Builds parameter maps that describe a detected video play resource or a probe, and sends them to
 * StatAgent as one of six video-detection events. Most reporters start from buildParams, which
 * gathers urls, hosts, detection detail and a detect_result code from a PlayResourceInfo. They
 * then add call-specific fields such as cost, probe source, report source or report outcome.
 * report and reportProbe instead describe a ProbeInfo with its own fields and probe statistics.
 * All methods are static and keep no state besides the event constants.
 */
package com.alrivik.feature.clouddrive.videoprobe;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PlayResourceInfo;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ProbeInfo;
import com.alrivik.feature.clouddrive.reporter.PlayResourceManager;
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import util.StringUtils2;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class VideoProbeReporter {

    /**
     * The six events share every argument except the event name.
     */
    public static StatEvent webDetectEvent = StatEvent.ofWithArg("Page_quark_video", "web_detect", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");
    public static StatEvent webDetectEndEvent = StatEvent.ofWithArg("Page_quark_video", "web_detect_end", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");
    public static StatEvent webDetectReportEvent = StatEvent.ofWithArg("Page_quark_video", "web_detect_report", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");
    public static StatEvent webDetectReportEndEvent = StatEvent.ofWithArg("Page_quark_video", "web_detect_report_end", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");
    public static StatEvent evmeZaBeginEvent = StatEvent.ofWithArg("Page_quark_video", "web_save_begin", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");
    public static StatEvent evmeZaEndEvent = StatEvent.ofWithArg("Page_quark_video", "web_save_end", StrUtil.concat3("12674040", "0", "0"), "video_web_detect");

    @NonNull
    private static HashMap<String, String> buildParams(PlayResourceInfo playResource) {
        HashMap<String, String> params = new HashMap<>();
        String videoUrl = playResource.getVideoUrl();
        String pageUrl = playResource.getPageUrl();
        params.put("video_url", videoUrl);
        params.put("page_url", pageUrl);
        params.put("referer_url", playResource.getRefererUrl());
        // Hosts are taken from the same urls put under video_url and page_url.
        params.put("v_host", URLUtil.getHost(videoUrl));
        params.put("p_host", URLUtil.getHost(pageUrl));
        //网络类型
        params.put("network_type", null);
        if (StringUtils2.isNotEmpty(playResource.getEntry())) {
            params.put("entry", playResource.getEntry());
        }
        // Stays true when detail is skipped or there are no sub-resources, so then only the
        // resource's own success decides detect_result.
        boolean subSuccess = true;
        // Detail fields are written only for a finished detection whose detail is not skipped.
        if (!playResource.isSkipDetail() && playResource.isDetectFinished()) {
            params.put("is_m3u8", "0");
            params.put("has_sub_m3u8", "0");
            params.put("http_code", null);
            params.put("unet_code", null);
            if (StringUtils2.isNotEmpty((String) null)) {
                if (VideoProbeNetworkManager.InstanceHolder.getInstance().isCollectAllHeaderField()) {
                    params.put("all_header_field", null);
                }
            }
            params.put("detect_retry_count", String.valueOf(playResource.getDetectRetryCount()));
            // The loop stops at the first failed sub-resource; sub_request_success is written only
            // when sub-resources exist.
            if (playResource.getSubResources() != null && !playResource.getSubResources().isEmpty()) {
                for (Iterator<PlayResourceInfo> iterator = playResource.getSubResources().values().iterator(); iterator.hasNext(); ) {
                    PlayResourceInfo subPlayResource = iterator.next();
                    if (!subPlayResource.isSuccess()) {
                        subSuccess = false;
                        break;
                    }
                }
                params.put("sub_request_success", subSuccess ? "1" : "0");
            }
        }
        //侦测结果
        String detectResult = "1";
        // Finished, resource succeeded and every checked sub-resource succeeded gives "1".
        // Finished but the resource failed, or one of three sub-resources failed, gives "0". Not
        // finished gives "2", whatever the success flags say.
        if (playResource.isDetectFinished()) {
            if (!playResource.isSuccess() || !subSuccess) {
                detectResult = "0";
            }
        } else {
            detectResult = "2";
        }
        params.put("detect_result", detectResult);
        //apollo版本
        params.put("apollo_version", ApolloSDK.getVersion());
        //侦测核心标识
        params.put("detect_core", "apollo");
        //侦测真实核心标识
        params.put("detect_real_core", playResource.getDetectRealCore());
        return params;
    }

    /**
     * Reports the end of a detection with its cost and probe source.
     */
    public static void reportWebDetectEnd(PlayResourceInfo playResource, String probeFrom, Map<String, String> params) {
        if (playResource == null) {
            return;
        }
        HashMap<String, String> detectParams = buildParams(playResource);
        // Caller params are added after buildParams, so a caller key replaces a built one of the
        // same name.
        detectParams.putAll(params);
        //耗时
        detectParams.put("cost", String.valueOf(playResource.getCost()));
        //探测来源
        detectParams.put("probe_from", probeFrom);
        StatAgent.onEvent(19999, webDetectEndEvent, detectParams);
    }

    /**
     * playResource must not be null, since buildParams reads it at once; probe_from comes from the
     * resource itself.
     */
    public static void reportWebDetect(PlayResourceInfo playResource) {
        HashMap<String, String> params = buildParams(playResource);
        //探测来源
        params.put("probe_from", playResource.getProbeFrom());
        StatAgent.onEvent(19999, webDetectEvent, params);
    }

    /**
     * Reports that a detection result is being reported from src.
     */
    public static void reportWebDetectReport(PlayResourceInfo playResource, String src) {
        if (playResource == null) {
            return;
        }
        HashMap<String, String> params = buildParams(playResource);
        params.put("src", src);
        StatAgent.onEvent(19999, webDetectReportEvent, params);
    }

    /**
     * Reports the outcome of reporting a detection; the failure code and message are added only
     * when success is false.
     */
    public static void reportWebDetectReportEnd(PlayResourceInfo playResource, String src, String apolloDetectInfo, boolean success, int failCode, String failMsg) {
        if (playResource == null) {
            return;
        }
        HashMap<String, String> params = buildParams(playResource);
        params.put("src", src);
        // apollo_detect_info is left out when empty.
        if (StringUtils2.isNotEmpty(apolloDetectInfo)) {
            params.put("apollo_detect_info", apolloDetectInfo);
        }
        if (success) {
            params.put("report_result", "1");
        } else {
            params.put("report_result", "0");
            params.put("report_fail_code", String.valueOf(failCode));
            params.put("report_fail_msg", failMsg);
        }
        params.put("report_cost_time", String.valueOf(playResource.getReportCostTime()));
        StatAgent.onEvent(19999, webDetectReportEndEvent, params);
    }

    /**
     * A null resource still sends the event, with an empty map.
     */
    public static void reportEvmeZaBegin(PlayResourceInfo playResource) {
        HashMap<String, String> params = new HashMap<>();
        if (playResource != null) {
            params.putAll(buildParams(playResource));
        }
        StatAgent.onEvent(19999, evmeZaBeginEvent, params);
    }

    /**
     * Looks the resource up by page url; buildParams reads the result, so a null lookup throws.
     */
    public static void reportEvmeZaEnd(String pageUrl, Map<String, String> params) {
        PlayResourceInfo playResource = PlayResourceReporter.getInstance().getPlayResource(pageUrl);
        // Built params are added after the caller's, the opposite order from reportWebDetectEnd,
        // so built values win on shared keys.
        params.putAll(buildParams(playResource));
        StatAgent.onEvent(19999, evmeZaEndEvent, params);
    }

    /**
     * Reports the probe of a resource with where it is reported from (src): its url, referer, task,
     * stage and the probe's network statistics. Nothing is sent for a null probe.
     */
    public static void report(ProbeInfo probe, String src) {
        if (probe == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("video_url", probe.getUrl());
        params.put("referer_url", probe.getReferer());
        params.put("v_host", URLUtil.getHost(probe.getUrl()));
        params.put("task_id", probe.getTaskId());
        params.put("stage", probe.getStage());
        params.put("error_stage", probe.getErrorStage());
        params.put("failed", probe.isFailed() ? "1" : "0");
        params.put("probe_times", String.valueOf(probe.getProbeTimes()));
        // probe_stat is left out when buildProbeStat gives null.
        JSONObject stat = PlayResourceManager.buildProbeStat(probe);
        if (stat != null) {
            params.put("probe_stat", stat.toString());
        }
        params.put("src", src);
        // Uses the same web_detect_report event as reportWebDetectReport, but without buildParams'
        // resource fields.
        StatAgent.onEvent(19999, webDetectReportEvent, params);
    }

    /** Reports a resource's probe, when it has been probed, from the stage it has reached. */
    public static void reportProbe(ProbeInfo probe) {
        // The stage is passed as src, so it appears under both stage and src.
        if (probe != null && probe.isProbed()) {
            report(probe, probe.getStage());
        }
    }
}
