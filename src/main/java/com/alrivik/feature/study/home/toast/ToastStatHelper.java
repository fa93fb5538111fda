/*
 * Sends camera-page statistics for the guide bar and for QR code events through StatAgent, handing
 * the work to ThreadManager instead of doing it on the caller's thread. The guide bar reports
 * build a base map (mode, type, event category, CPU core count and member parameters), add tab and
 * query fields, and log an exposure or a click. The QR reports pass the caller's map to task
 * classes through ThreadManager.execute or ThreadManager.post(2, ...). Each public method first
 * checks InstrumentAPI for its id and forwards its arguments to surgeon$dispatch when that id is
 * supported.
 */
package com.alrivik.feature.study.home.toast;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import device.CpuCoreCounter;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class ToastStatHelper {
    private static transient ISurgeon $surgeonFlag;

    /**
     * A new HashMap is built on each call, so each report adds keys without affecting another;
     * member parameters are merged last and overwrite any fixed key they share.
     */
    private static Map<String, String> buildBaseParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Map) surgeon.surgeon$dispatch("9", new Object[0]);
        }
        Map<String, String> map = new HashMap<>();
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("ev_ct", "visual");
        // The core count is sent as text; for example, 8 cores gives "8".
        map.put("dev_level", String.valueOf(CpuCoreCounter.getCoreCount()));
        map.putAll(MemberManager2.getStatParams());
        return map;
    }

    public static void reportGuideBarShow(String entry, @NonNull CameraSubTabID tabType, @NonNull CameraSubTabID queryName, Object extra) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{entry, tabType, queryName, extra});
            return;
        }
        // The map is built inside the task passed to ThreadManager.execute, so member and CPU values are
        // read when the task runs, not at call time.
        ThreadManager.execute(() -> {
            Map<String, String> params = buildBaseParams();
            params.put("tab_type", tabType.getTab());
            params.put("sub_tab", tabType.getSubTab());
            params.put("entry", entry);
            // STUDY_TOPIC is reported under the fixed name paiti; every other query uses its
            // sub-tab string.
            if (CameraSubTabID.STUDY_TOPIC == queryName) {
                params.put("query_name", "paiti");
            } else {
                params.put("query_name", queryName.getSubTab());
            }
            // For LICENSE_PHOTO the extra is read as a LicenseCard and its name is added as
            // licence_name.
            if (queryName == CameraSubTabID.LICENSE_PHOTO) {
                params.put("licence_name", ((LicenseCard) extra).getName());
            }
            StatAgent.exposure(StatEvent.ofWithArg("page_visual_camera",
                    "query_guide_bar_show", StrUtil.concat4("visual", "camera", "query_guide_bar", "show"),
                    "visual"),
                    params);
        });

    }

    public static void reportGuideBarClick(String entry, @NonNull CameraSubTabID tabType, @NonNull CameraSubTabID queryName, Object extra) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{entry, tabType, queryName, extra});
            return;
        }
        ThreadManager.execute(() -> {
            Map<String, String> params = buildBaseParams();
            params.put("tab_type", tabType.getTab());
            params.put("sub_tab", tabType.getSubTab());
            params.put("entry", entry);
            if (CameraSubTabID.STUDY_TOPIC == queryName) {
                params.put("query_name", "paiti");
            } else {
                params.put("query_name", queryName.getSubTab());
            }
            // Because of the instanceof check, a LICENSE_PHOTO click whose extra is null or of
            // another type simply omits licence_name.
            if (queryName == CameraSubTabID.LICENSE_PHOTO && extra instanceof LicenseCard) {
                params.put("licence_name", ((LicenseCard) extra).getName());
            }
            // Same page and argument as the show report, but with the click event name, and logged
            // with logClick instead of exposure.
            StatAgent.logClick(StatEvent.ofWithArg("page_visual_camera",
                    "query_guide_bar_click", StrUtil.concat4("visual", "camera", "query_guide_bar", "click"),
                    "visual"),
                    params);
        });
    }

    public static void reportEvent(String eventId, @NonNull HashMap<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{eventId, map});
            return;
        }
        // The caller's map and the event id go to CommonQrcodeSuccessStatTask, which decides what
        // is added before the report is sent.
        ThreadManager.execute(new CommonQrcodeSuccessStatTask(map, eventId));
    }

    public static void reportQrCodeEvent(String eventId, @NonNull HashMap<String, String> map,
                                         QRDetectResultItem.QRCodeType other, String strickCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{eventId, map, other, strickCamera});
            return;
        }
        ThreadManager.execute(new ExtractQrcodeStatTask(map, eventId, other, strickCamera));
    }

    public static void reportQrCodeDelayed(String eventId, @NonNull HashMap<String, String> map,
                                           QRDetectResultItem.QRCodeType other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{eventId, map, other});
            return;
        }
        // Unlike the other QR reports, this one goes through ThreadManager.post with argument 2.
        ThreadManager.post(2, new MoreQrcodeChooseStatTask(map, eventId, other));
    }

    public static void reportQrCodeResult(String eventId, @NonNull HashMap<String, String> map,
                                          QRDetectResultItem.QRCodeType other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{eventId, map, other});
            return;
        }
        ThreadManager.execute(new MoreQrcodeShowStatTask(map, eventId, other));
    }

    public static void reportWithSession(String sessionId, String eventId, @NonNull HashMap<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{sessionId, eventId, map});
            return;
        }
        // The session id travels with the map to QrcodeLinkStatTask, which is posted with the same
        // argument 2 as reportQrCodeDelayed.
        ThreadManager.post(2, new QrcodeLinkStatTask(map, eventId, sessionId));
    }


    /**
     * The caller's map is changed in place when the task runs, so its existing entries are kept
     * and these keys overwrite any entry with the same name.
     */
    public static void reportQrCodeShow(final String url, final String sessionId, @NonNull final HashMap<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{url, sessionId, params});
            return;
        }
        ThreadManager.execute(new Runnable() {
            // The anonymous Runnable has its own flag, so its run is checked separately under id
            // "1".
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon runSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(runSurgeon, "1")) {
                    runSurgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                params.put("query_name", "qrcode");
                params.put("session_id", sessionId);
                // The link is percent-encoded so that it is sent as one value; for example, a=b&c
                // becomes a%3Db%26c.
                params.put("qrcode_link", Uri.encode(url));
                // Unlike buildBaseParams, this path sets only qc_mode and qc_type, adds no ev_ct
                // or dev_level, and reads member status from MemberManager rather than
                // MemberManager2.
                params.put("qc_mode", "normal");
                params.put("qc_type", "native");
                params.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberStatus()));
                StatAgent.exposure(StatEvent.ofWithArg("page_visual_camera",
                        "query_guide_bar_show", StrUtil.concat4("visual", "camera", "query_guide_bar", "show"),
                        "visual"),
                        params);

            }
        });
    }
}
