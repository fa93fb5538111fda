/*
 * Reports clicks on the chat camera page: chat history, expand all, photo import and shoot. Each
 * record method takes the base stat params for the tab and window config and merges in any
 * caller-supplied take-more stat params. It then builds a StatEvent under page_chat_camera with a
 * four-part id and the visual category, stamps ev_ct and page_type, and sends it through
 * StatAgent. Every method first offers the call to the surgeon hook and skips its own body when
 * the hook takes it.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

import statparams.BaseMetaCache;

public class VqaClickStat {
    private static transient ISurgeon $surgeonFlag;

    private static void mergeStatParams(Map<String, String> map, Map<String, Object> map2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{map, map2});
            return;
        }
        // Only a Map stored under key_take_more_stat_params is merged. A null map2, a missing key
        // or a non-Map value leaves map unchanged, and any exception is swallowed so a failed
        // merge never stops the event.
        try {
            if (map2 != null && (map2.get("key_take_more_stat_params") instanceof Map)) {
                map.putAll((Map) map2.get("key_take_more_stat_params"));
            }
        } catch (Exception ignored) {
        }
    }

    public static void recordChatHistoryClick(CameraSubTabID cameraSubTabID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> map, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{cameraSubTabID, studyCameraWindowConfig, map, Boolean.valueOf(z)});
            return;
        }
        HashMap<String, String> params = BaseMetaCache.getStatParams(cameraSubTabID, studyCameraWindowConfig);
        // The merge happens before ev_ct and page_type are put, so those two keys always end with
        // the values set below, even if the merged map carried them.
        mergeStatParams(params, map);
        StatEvent event = StatEvent.ofWithArg("page_chat_camera", "chat_history_click", StrUtil.concat4("a2s0k", "quark_chat_camera", "camera", "chat_history_button"), "visual");
        params.put("ev_ct", "visual");
        // page_type is "2" when z is true and "1" otherwise.
        params.put("page_type", z ? "2" : "1");
        StatAgent.onEvent(event, params);
    }

    /**
     * The other three record methods repeat this shape; only the event name and the last part of
     * the id differ.
     */
    public static void recordExpandAllClick(CameraSubTabID cameraSubTabID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> map, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{cameraSubTabID, studyCameraWindowConfig, map, Boolean.valueOf(z)});
            return;
        }
        HashMap<String, String> params = BaseMetaCache.getStatParams(cameraSubTabID, studyCameraWindowConfig);
        mergeStatParams(params, map);
        StatEvent event = StatEvent.ofWithArg("page_chat_camera", "expand_all_click", StrUtil.concat4("a2s0k", "quark_chat_camera", "camera", "expand_button"), "visual");
        params.put("ev_ct", "visual");
        params.put("page_type", z ? "2" : "1");
        StatAgent.onEvent(event, params);
    }

    public static void recordPhotoImportClick(CameraSubTabID cameraSubTabID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> map, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{cameraSubTabID, studyCameraWindowConfig, map, Boolean.valueOf(z)});
            return;
        }
        HashMap<String, String> params = BaseMetaCache.getStatParams(cameraSubTabID, studyCameraWindowConfig);
        mergeStatParams(params, map);
        StatEvent event = StatEvent.ofWithArg("page_chat_camera", "photo_import_click", StrUtil.concat4("a2s0k", "quark_chat_camera", "camera", "photo_import_button"), "visual");
        params.put("ev_ct", "visual");
        params.put("page_type", z ? "2" : "1");
        StatAgent.onEvent(event, params);
    }

    public static void recordShootClick(CameraSubTabID cameraSubTabID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> map, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{cameraSubTabID, studyCameraWindowConfig, map, Boolean.valueOf(z)});
            return;
        }
        HashMap<String, String> params = BaseMetaCache.getStatParams(cameraSubTabID, studyCameraWindowConfig);
        mergeStatParams(params, map);
        StatEvent event = StatEvent.ofWithArg("page_chat_camera", "shoot_click", StrUtil.concat4("a2s0k", "quark_chat_camera", "camera", "shot_button"), "visual");
        params.put("ev_ct", "visual");
        params.put("page_type", z ? "2" : "1");
        StatAgent.onEvent(event, params);
    }
}
