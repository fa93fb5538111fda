/*
 * Builds tracking parameter maps from ScanParams and sends scan events to either the free or the
 * paid reporter. buildBaseParams fills fixed tab and query keys plus per-session values, and
 * buildTrackParams adds membership fields for logged-in users. Each report method checks free mode
 * before charge mode, so free reporting wins when both flags are true, and nothing is reported
 * when neither is set.
 */
package app.scan2;

import com.alrivik.feature.clouddrive.member.MemberModel;

import java.util.HashMap;

import cameraparams.ConfigKeys;
import scanreport.FreeReporter;
import scanreport.PayReporter;

/**
 * 跟踪器
 */
public class ScanTracker {

    private static String resolvePayFrom(String memberType, int freeCount) {
        // The precedence is SVIP type, then any remaining free uses, then paid. For example, a
        // type that is not SVIP with freeCount 2 gives "free", and with freeCount 0 gives
        // "charge".
        if (MemberModel.isSvip(memberType)) {
            return "svip";
        }
        if (freeCount > 0) {
            return "free";
        }
        return "charge";
    }


    public static HashMap<String, String> buildBaseParams(ScanParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab_type", "scan_document");
        map.put("sub_tab", "scan_document");
        // The "entry" value falls back to "default" when the config has no ENTRY key.
        map.put("entry", params.getConfig(ConfigKeys.ENTRY, "default"));
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("query_source", "scan_document");
        // HashMap accepts null values, so a null session or source id is stored as a null entry
        // rather than failing.
        map.put("session_id", params.getSessionId());
        map.put("source_id", params.getSourceId());
        map.put("image_number", String.valueOf(params.getImageNumber()));
        return map;
    }

    public static HashMap<String, String> buildTrackParams(ScanParams params) {
        HashMap<String, String> map = buildBaseParams(params);
        // Guests get only the base map, with no pay or login fields.
        if (params.isGuest()) {
            return map;
        }
        ScanParams.MemberInfo memberType = params.getMemberInfo();
        // The per-session member info is used only when the global model reports the user as not
        // VIP and that info exists. For example, a non-VIP user with freeCount 3 and a non-SVIP
        // type gets pay_from "free" and free_frequency "3".
        if (!MemberModel.getInstance().isVip() && memberType != null) {
            map.put("pay_from", resolvePayFrom(memberType.getMemberType(), memberType.getFreeCount()));
            map.put("membertype", memberType.getMemberType());
            map.put("expired_identity", memberType.getExpiredIdentity());
            map.put("free_frequency", memberType.getFreeCount() + "");
        } else {
            // In this branch the global member type drives pay_from with freeCount forced to 0, so
            // the result is only "svip" or "charge".
            map.put("pay_from", resolvePayFrom(MemberModel.getInstance().getMemberType(), 0));
            map.put("membertype", MemberModel.getInstance().getMemberType());
            if (memberType != null) {
                map.put("expired_identity", memberType.getExpiredIdentity());
                map.put("free_frequency", memberType.getFreeCount() + "");
            }
        }
        // Guests have already returned, so every map reaching this point gets login_status.
        if (!params.isGuest()) {
            map.put("login_status", "logged_in");
        }

        return map;
    }

    public static void reportImageCount(ScanParams data, int count) {
        // Image counts are reported only in charge mode; free mode sends nothing.
        if (data.isChargeMode()) {
            PayReporter.reportImageCount(data, count);
        }
    }

    public static void reportExit(ScanParams data, int removeCount) {
        if (data.isFreeMode()) {
            FreeReporter.reportExit(data);
        } else if (data.isChargeMode()) {
            PayReporter.reportExit(data, removeCount);
        }
    }

    public static void reportLoginResult(ScanParams data, String conf, boolean success) {
        if (data.isFreeMode()) {
            FreeReporter.reportLoginResult(data, conf, success);
        } else if (data.isChargeMode()) {
            PayReporter.reportLoginResult(data, success);
        }
    }

    public static void reportStep(ScanParams data, int step) {
        if (data.isFreeMode()) {
            FreeReporter.reportStep(data, step);
        } else if (data.isChargeMode()) {
            PayReporter.reportStep(data, step);
        }
    }

    /**
     * Delete-image and source-change events exist only for the free reporter, so in charge mode
     * they are dropped.
     */
    public static void reportDeleteImage(ScanParams data, String id) {
        if (data.isFreeMode()) {
            FreeReporter.reportDeleteImage(data, id);
        }
    }

    public static void reportSourceChange(ScanParams data, String sourceId) {
        if (data.isFreeMode()) {
            FreeReporter.reportSourceChange(data, sourceId);
        }
    }

    public static void reportFinish(ScanParams data) {
        if (data.isFreeMode()) {
            FreeReporter.reportFinish(data);
        } else if (data.isChargeMode()) {
            PayReporter.reportFinish(data);
        }
    }

}
