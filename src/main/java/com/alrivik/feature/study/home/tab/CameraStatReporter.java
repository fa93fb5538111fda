/*
 * Sends analytics events for the home camera settings tab, covering controls such as capture
 * delay, history, setup, flip, tools, the ID folder and the shoot mode switch. Each report method
 * first gets the shared parameter map from buildCommonParams. Some methods then add one key of
 * their own. The map goes to StatAgent together with a StatEvent built from the page
 * "page_visual_camera", an event name, a four-part ParamBuilder value and the group "visual".
 * "show" events go through reportExposure and "click" events go through reportClick. The class
 * keeps no state, so the methods can be called in any order, and each call reads the current tab,
 * config and member status again.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.CameraMemberManager;

import java.util.HashMap;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;
import preview.PreviewKeys;

import spm.ParamBuilder;
import stat.StatEvent;

public class CameraStatReporter {

    /**
     * Sends an exposure for the capture delay control, carrying only the common parameters.
     */
    public static void reportCaptureDelayShow(ChatContext2 container) {
        // Each method copies the common map into its own HashMap before adding anything, so
        // event-specific keys stay in that call's map.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "capture_delay_show",
                ParamBuilder.build("visual", "camera", "capture_delay", "show"),
                "visual"
        ), params);
    }

    /**
     * delaySeconds is sent as it is, with no range check, so zero or a negative value is reported
     * unchanged.
     */
    public static void reportCaptureDelayClick(ChatContext2 container, int delaySeconds) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        // Stored as a decimal string, for example 3 becomes "3". The key is added after the common
        // keys, and none of them is named cap_delay, so nothing is overwritten.
        params.put("cap_delay", String.valueOf(delaySeconds));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "capture_delay_click",
                ParamBuilder.build("visual", "camera", "capture_delay", "click"),
                "visual"
        ), params);
    }

    /**
     * Click and show events come in pairs that share the same third ParamBuilder part, here
     * "history", and differ only in the last part and in the StatAgent call.
     */
    public static void reportHistoryClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_history_click",
                ParamBuilder.build("visual", "camera", "history", "click"),
                "visual"
        ), params);
    }

    public static void reportHistoryShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_history_show",
                ParamBuilder.build("visual", "camera", "history", "show"),
                "visual"
        ), params);
    }

    public static void reportPreviewEvent(ChatContext2 container) {
        // Intentionally reports nothing.
    }

    /**
     * Reports the setup entry click, using "set_up" as the ParamBuilder element.
     */
    public static void reportSetUpClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_set_up_click",
                ParamBuilder.build("visual", "camera", "set_up", "click"),
                "visual"
        ), params);
    }

    public static void reportSetUpShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_set_up_show",
                ParamBuilder.build("visual", "camera", "set_up", "show"),
                "visual"
        ), params);
    }

    /**
     * This method is also called from RefreshCameraTabRunnable after ToggleCameraModeListener has
     * changed the camera facing.
     */
    public static void reportFlipClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_flip_click",
                ParamBuilder.build("visual", "camera", "flip", "click"),
                "visual"
        ), params);
    }

    public static void reportFlipShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_flip_show",
                ParamBuilder.build("visual", "camera", "flip", "show"),
                "visual"
        ), params);
    }

    /**
     * Returns a new map on every call, which is why callers can add keys to their copy without
     * affecting later reports. The keys "qc_mode" and "qc_type" are always set to the fixed values
     * "normal" and "native".
     */
    public static HashMap<String, String> buildCommonParams(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>();
        // If getViewModel returns null, this line throws NullPointerException before any key is
        // added.
        CameraSubTabID tabId = container.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue();
        // When the current sub-tab has no value yet, "sub_tab" and "tab_type" are left out rather
        // than set to empty, so such events carry two fewer keys.
        if (tabId != null) {
            params.put("sub_tab", tabId.getSubTab());
            params.put("tab_type", tabId.getTab());
        }
        // "default" is passed as the fallback argument for PreviewKeys.ENTRY, so events without a
        // configured entry are reported with that literal.
        params.put("entry", container.getCameraConfig().getConfigValue(PreviewKeys.ENTRY, "default"));
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        // The member status returned by the singleton is turned into text with String.valueOf, so
        // whatever its type, it is sent as a string.
        params.put("camera_member", String.valueOf(CameraMemberManager.getInstance().getMemberStatus()));
        return params;
    }

    public static void reportPutAwayClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_put_away_click",
                ParamBuilder.build("visual", "camera", "put_away", "click"),
                "visual"
        ), params);
    }

    /**
     * Reports the tool panel being opened, using "tools_open" as the ParamBuilder element.
     */
    public static void reportToolsOpenClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_tools_open_click",
                ParamBuilder.build("visual", "camera", "tools_open", "click"),
                "visual"
        ), params);
    }

    /**
     * The event name "shot_definition_click" matches the ParamBuilder element "shot_definition";
     * the ID folder methods below do not follow this pattern.
     */
    public static void reportShotDefinitionClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "shot_definition_click",
                ParamBuilder.build("visual", "camera", "shot_definition", "click"),
                "visual"

        ), params);
    }

    public static void reportShotDefinitionShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "shot_definition_show",
                ParamBuilder.build("visual", "camera", "shot_definition", "show"),
                "visual"
        ), params);
    }

    /**
     * The event name uses "selfie_idfolder", but the ParamBuilder element is
     * "selfie_idfolder_icon". Both parts must be kept when the event is renamed.
     */
    public static void reportSelfieIdFolderClick(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "selfie_idfolder_click",
                ParamBuilder.build("visual", "camera", "selfie_idfolder_icon", "click"),
                "visual"

        ), params);
    }

    public static void reportSelfieIdFolderShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "selfie_idfolder_show",
                ParamBuilder.build("visual", "camera", "selfie_idfolder_icon", "show"),
                "visual"
        ), params);
    }

    /**
     * isChecked is the state the caller passes in for the control and is sent as "on" or "off"
     * under the key "wuhen".
     */
    public static void reportWuhenClick(ChatContext2 container, boolean isChecked) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        // For example, passing true gives wuhen=on on top of the common keys.
        params.put("wuhen", isChecked ? "on" : "off");
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_wuhen_click",
                ParamBuilder.build("visual", "camera", "wuhen", "click"),
                "visual"
        ), params);
    }

    public static void reportWuhenShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_wuhen_show",
                ParamBuilder.build("visual", "camera", "wuhen", "show"),
                "visual"
        ), params);
    }

    /** The shoot mode switch of the setting panel was tapped. */
    public static void reportShootModeClick(ChatContext2 container) {
        // The event name and the ParamBuilder element both use "switch", not "shoot_mode", so
        // reports for this control appear under "camera_switch_click".
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_switch_click",
                ParamBuilder.build("visual", "camera", "switch", "click"),
                "visual"
        ), params);
    }

    /** A tool item of the setting panel (such as the ID folder or the flow window) was shown. */
    public static void reportToolShow(ChatContext2 container) {
        // Carries no key that says which tool item was shown, so every tool item produces the same
        // event with only the common parameters.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_tool_show",
                ParamBuilder.build("visual", "camera", "tool", "show"),
                "visual"
        ), params);
    }

    /** The shoot mode switch of the setting panel was shown. */
    public static void reportSwitchShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_switch_show",
                ParamBuilder.build("visual", "camera", "switch", "show"),
                "visual"
        ), params);
    }

    /** The tab's samples were shown in the setting panel. */
    public static void reportSampleShow(ChatContext2 container) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        StatAgent.reportExposure(StatEvent.create(
                "page_visual_camera",
                "camera_sample_show",
                ParamBuilder.build("visual", "camera", "sample", "show"),
                "visual"
        ), params);
    }

    /**
     * Works like reportWuhenClick but with its own event name and the key "wuhen_online", so both
     * states can be reported separately in the same session.
     */
    public static void reportWuhenOnlineClick(ChatContext2 container, boolean isChecked) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(container));
        params.put("wuhen_online", isChecked ? "on" : "off");
        StatAgent.reportClick(StatEvent.create(
                "page_visual_camera",
                "camera_wuhen_online_click",
                ParamBuilder.build("visual", "camera", "wuhen_online", "click"),
                "visual"
        ), params);
    }
}
