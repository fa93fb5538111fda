/*
 * Reports clicks, closes and shows of the home-page collapse tips banner. Each method builds the
 * same three arguments and a StatEvent on "Page_home_default", whose four-part identifier built by
 * StrUtil.concat4 ends in the action name. Each method then passes the send to
 * ThreadManager.execute. Clicks and closes go through trackEvent, while shows go through
 * trackExposure.
 */
package com.alrivik.feature.study.main.recover;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class CollapseTipsStat {
    /**
     * Each report offers its call to this hook first; if InstrumentAPI.support accepts the id,
     * nothing is built or sent.
     */
    private static transient ISurgeon $surgeonFlag;

    public static void reportCollapseTipsClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[0]);
            return;
        }
        // A fresh map per call is captured by the task handed to ThreadManager.execute, so
        // separate reports never share arguments.
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("tab_type", "scan_document");
        args.put("sub_tab", "scan_document");
        StatEvent statEvent = StatEvent.ofBasic(
                "Page_home_default",
                "camera_collapse_tips_click",
                StrUtil.concat4(
                        "a2s0k",
                        "8937521",
                        "collapse_tips",
                        "click"
                )
        );
        ThreadManager.execute(() -> StatAgent.trackEvent(statEvent, args));
    }

    public static void reportCollapseTipsClose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[0]);
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("tab_type", "scan_document");
        args.put("sub_tab", "scan_document");
        // Differs from the click report only in the event name and the last identifier part,
        // "close".
        StatEvent statEvent = StatEvent.ofBasic(
                "Page_home_default",
                "camera_collapse_tips_close",
                StrUtil.concat4(
                        "a2s0k",
                        "8937521",
                        "collapse_tips",
                        "close"
                )
        );
        ThreadManager.execute(() -> StatAgent.trackEvent(statEvent, args));
    }

    public static void reportCollapseTipsShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("tab_type", "scan_document");
        args.put("sub_tab", "scan_document");
        StatEvent statEvent = StatEvent.ofBasic(
                "Page_home_default",
                "camera_collapse_tips_show",
                StrUtil.concat4(
                        "a2s0k",
                        "8937521",
                        "collapse_tips",
                        "show"
                )
        );
        // Shows are sent as exposures rather than events, unlike the other two reports.
        ThreadManager.execute(() -> StatAgent.trackExposure(statEvent, args));
    }
}
