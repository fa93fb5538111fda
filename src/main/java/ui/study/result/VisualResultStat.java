/*
 * Sends exposure and click statistics for the visual result page through StatAgent. Each public
 * method builds a fresh parameter map from the capture parameters via buildStatParams. It pairs
 * that map with a page_visual_result event whose spm is built from four segments. Page-level
 * events run inline and omit member status. The three export-panel events (panel shown, share bar
 * click, view button click) are posted through ThreadManager and add member status. None of the
 * methods keep state between calls.
 */
package ui.study.result;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Statistics for the visual result page.
 */
public class VisualResultStat {

    /**
     * Recorded as an exposure rather than a click; the map carries only the common tab keys.
     */
    public static void statPhotoresultShow(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statExposure(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "photoresult_show",
                        StrUtil.buildSpm("visual", "result", "photoresult", "show")
                ),
                statMap
        );
    }

    public static void statPhotoresultBack(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "photoresult_back",
                        StrUtil.buildSpm("visual", "result", "photoresult", "back")
                ),
                statMap
        );
    }

    public static void statPhotoresultLeave(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "photoresult_leave",
                        StrUtil.buildSpm("visual", "result", "photoresult", "leave")
                ),
                statMap
        );
    }

    /**
     * Example: the spm for this click is built from visual, result, photoresult and crop_click, so
     * the event name crop_click also appears as the last spm segment.
     */
    public static void statCropClick(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "crop_click",
                        StrUtil.buildSpm("visual", "result", "photoresult", "crop_click")
                ),
                statMap
        );
    }

    public static void statEraseClick(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "erase_click",
                        StrUtil.buildSpm("visual", "result", "photoresult", "erase_click")
                ),
                statMap
        );
    }

    public static void statCompareClick(CaptureTaskParams resultData) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "compare_click",
                        StrUtil.buildSpm("visual", "result", "photoresult", "compare_click")
                ),
                statMap
        );
    }

    /**
     * imageInfo may be null, in which case the two picture keys are left out and the event carries
     * only the common tab keys.
     */
    public static void statExportClick(CaptureTaskParams resultData, StandardImageInfo imageInfo) {
        Map<String, String> statMap = buildStatParams(resultData, false);
        if (imageInfo != null) {
            // req_pic_url takes the preview path and ret_pic_url the enhanced result URL.
            statMap.put("req_pic_url", imageInfo.previewPath);
            statMap.put("ret_pic_url", imageInfo.enhanceUrl);
        }
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_result",
                        "export_click",
                        StrUtil.buildSpm("visual", "result", "photoresult", "export_click")
                ),
                statMap
        );
    }

    public static void statExportPanelShow(CaptureTaskParams resultData) {
        // The map and member status are read when the posted task runs, so a null resultData fails
        // inside that task.
        ThreadManager.post(() -> {
            Map<String, String> statMap = buildStatParams(resultData, true);
            StatAgent.statExposure(
                    StatEvent.ofBasic(
                            "page_visual_result",
                            "export_panel",
                            StrUtil.buildSpm("visual", "result", "export_panel", "self")
                    ),
                    statMap
            );
        });
    }

    public static void statShareBarClick(CaptureTaskParams resultData, IExportManager.ExportResultType exportType) {
        ThreadManager.post(() -> {
            Map<String, String> statMap = buildStatParams(resultData, true);
            // The other class is written fully qualified because its simple name is the same as
            // this class's.
            statMap.put("sharebar_name", app.syneto.VisualResultStat.exportTypeName(exportType));
            StatAgent.statClick(
                    StatEvent.ofBasic(
                            "page_visual_result",
                            "share_bar",
                            StrUtil.buildSpm("visual", "result", "export_panel", "share_bar")
                    ),
                    statMap
            );
        });
    }

    /**
     * Same export-panel pattern as the share bar event, without extra keys.
     */
    public static void statViewButtonClick(CaptureTaskParams resultData) {
        ThreadManager.post(() -> {
            Map<String, String> statMap = buildStatParams(resultData, true);
            StatAgent.statClick(
                    StatEvent.ofBasic(
                            "page_visual_result",
                            "view_btn",
                            StrUtil.buildSpm("visual", "result", "export_panel", "view_btn")
                    ),
                    statMap
            );
        });
    }

    /**
     * Requires non-null resultData, since getSubTab is called on it at once. tab_type and sub_tab
     * both get the sub-tab's unique id, so for a tab whose id is X the map holds ev_ct=visual,
     * tab_type=X and sub_tab=X, plus camera_member only when withMemberState is true.
     */
    private static Map<String, String> buildStatParams(@NonNull CaptureTaskParams resultData, boolean withMemberState) {
        CameraSubTabID subTab = resultData.getSubTab();
        Map<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "visual");
        statMap.put("tab_type", subTab.getUniqueTabId());
        statMap.put("sub_tab", subTab.getUniqueTabId());
        if (withMemberState) {
            // The status is converted with String.valueOf, so whatever getMemberStatus returns is
            // sent in its string form.
            statMap.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberStatus()));
        }
        return statMap;
    }
}
