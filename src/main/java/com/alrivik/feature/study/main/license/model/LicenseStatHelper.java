/*
 * Reports licence scan outcomes to StatAgent. buildStatParams makes the shared argument map with
 * card type and elapsed time. Each stat method adds its own field, if it has one, builds a
 * StatEvent under the shared event name with its own action, and tracks it. LicenseUploadTask
 * calls the new-licence pair for identify creation and the retake pair for saving into an existing
 * folder.
 */
package com.alrivik.feature.study.main.license.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.license.LicenseCard;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class LicenseStatHelper {
    private static transient ISurgeon $surgeonFlag;
    
    /**
     * Returns a mutable HashMap so callers can add keys. A null licence, or one with an empty key,
     * is recorded as "unknown", and a costTime of 1500 becomes cost_tm "1500".
     */
    public static Map<String, String> buildStatParams(LicenseCard license, long costTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Map) surgeon.surgeon$dispatch("5", new Object[]{license, costTime});
        }
        Map<String, String> argMap = new HashMap<>();
        argMap.put("ev_ct", "visual");
        if (license == null || StringUtils2.isEmpty(license.getKey())) {
            argMap.put("card_type", "unknown");
        } else {
            argMap.put("card_type", license.getKey());
        }
        argMap.put("cost_tm", String.valueOf(costTime));
        return argMap;
    }
    
    public static void statNewLicenceFail(LicenseCard license, long costTime, String errMsg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{license, costTime, errMsg});
            return;
        }
        Map<String, String> argMap = buildStatParams(license, costTime);
        // errMsg is stored as given, including null, since HashMap accepts null values.
        argMap.put("error_msg", errMsg);

        String event = "quark_scan_king";
        // ofWithArg takes the event name, the action name and a four-part path joined by
        // StrUtil.concat4, with "visual" as the last argument, matching ev_ct in the map.
        StatEvent eventBuilder = StatEvent.ofWithArg(event, "newlicence_fail", StrUtil.concat4(event, "scan_king", "newlicence", "fail"), "visual");
        StatAgent.trackEvent(eventBuilder, argMap);
    }
    
    public static void statNewLicenceSuccess(LicenseCard license, long costTime, String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{license, costTime, filePath});
            return;
        }
        Map<String, String> argMap = buildStatParams(license, costTime);
        // filePath is recorded under file_success_path; the identify upload path passes "default"
        // here.
        argMap.put("file_success_path", filePath);

        String event = "quark_scan_king";
        StatEvent eventBuilder = StatEvent.ofWithArg(event, "newlicence_success", StrUtil.concat4("visual", "scan_king", "newlicence", "success"), "visual");
        StatAgent.trackEvent(eventBuilder, argMap);
    }
    
    /**
     * Takes no message, so only the base card type, ev_ct and cost time are sent.
     */
    public static void statRetakeSuccess(LicenseCard license, long costTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{license, costTime});
            return;
        }
        Map<String, String> argMap = buildStatParams(license, costTime);

        String event = "quark_scan_king";
        StatEvent eventBuilder = StatEvent.ofWithArg(event, "retake_licence_success", StrUtil.concat4(event, "scan_king", "retake_licence", "success"), "visual");
        StatAgent.trackEvent(eventBuilder, argMap);
    }
    
    public static void statRetakeFail(LicenseCard license, long costTime, String errMsg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{license, costTime, errMsg});
            return;
        }
        Map<String, String> argMap = buildStatParams(license, costTime);
        // Same shape as statNewLicenceFail, but reported under the retake_licence_fail action.
        argMap.put("error_msg", errMsg);

        String event = "quark_scan_king";
        StatEvent eventBuilder = StatEvent.ofWithArg(event, "retake_licence_fail", StrUtil.concat4(event, "scan_king", "retake_licence", "fail"), "visual");
        StatAgent.trackEvent(eventBuilder, argMap);
    }
}
