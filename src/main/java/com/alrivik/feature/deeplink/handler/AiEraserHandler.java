/*
 * Turns an AI-eraser deep link into a request to open the paint window. handleDeepLink reads the
 * cacheIds, ai_type, entry and tab_id parameters, URL-decodes cacheIds, parses it as a JSON array
 * and keeps only its first element. It then calls openEraser, which picks an EraserConfig preset
 * from ai_type and merges it with fixed values into OpenWindowParams. That object is posted
 * through MessageCenter as MSG_OPEN_PAINT_WINDOW.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.PaintKeys;
import com.ucweb.common.util.msg.MessageDef;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import messaging.MessageCenter;
import paint.OpenWindowParams;
import preview.PreviewKeys;

import java.net.URLDecoder;

/**
 * ai 消除相关 deeplink 组件
 *
 */
public class AiEraserHandler implements DeepLinkHandler {
    /**
     * Preset of per-type values copied into OpenWindowParams: name becomes the stat name, enabled
     * the AI-remover flag, module the sub-module and statKey the stat key.
     */
    private static class EraserConfig {
        EraserConfig(String name, boolean isAIRemover, String feature, String module, String statKey) {
            this.name = name;
            this.enabled = isAIRemover;
            this.module = module;
            this.statKey = statKey;
        }

        String name;
        boolean enabled;
        String module;
        String statKey;
    }

    /**
     * 打开编辑页消除窗口
     *
     * @param photo    照片数据来源参数
     * @param aiType   AI 消除类型，目前可包含
     *                 filter_watermark： 过滤版权水印
     *                 erase_passerby：消除路人
     *                 其余为通用消除
     * @param entry    入口参数
     * @param subTabId 二级 tab id
     * @return 始终返回 true
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean openEraser(String photo, String aiType, String entry, String subTabId) {
        // The two matches are exact and case-sensitive. Any other aiType, including null, gets the
        // general preset with the AI-remover flag off. For example, erase_passerby gives
        // human_remover, erase_passerby and camera_eraser_passerby with the flag on.
        EraserConfig config;
        if ("filter_watermark".equals(aiType)) {
            config = new EraserConfig("watermark_remover", true, "photo_ai", "watermark_remover", "camera_eraser_watermark");
        } else if ("erase_passerby".equals(aiType)) {
            config = new EraserConfig("human_remover", true, "photo_ai", "erase_passerby", "camera_eraser_passerby");
        } else {
            config = new EraserConfig("object_remover", false, "photo_ai", "general_remove", "camera_eraser_all");
        }

        // Module, remover type, full-retouch and the two mode keys are the same for every preset;
        // only the tab, stat name, cache id, AI flag, stat key and sub-module vary. A new task id
        // is generated on each call.
        OpenWindowParams args = new OpenWindowParams()
                .setTabId(subTabId)
                .setStatName(config.name)
                .setCacheId(photo)
                .setFullRetouch(true)
                .setAiRemover(config.enabled)
                .setStatKey(config.statKey)
                .setModule("photo_ai")
                .setSubModule(config.module)
                .setRemoverType("general_remover")
                .setTaskId(PaperNodeTask.generateTaskId())
                .put(PaintKeys.EDIT_MODE, "normal")
                .put(PreviewKeys.MODE, "default")
                .put(PreviewKeys.ENTRY, entry);
        // The result is true as soon as the message is posted; nothing here learns whether the
        // window actually opened.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, args);
        return true;
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {

        String cacheIds = deepLink.getParam("cacheIds");
        String aiType = deepLink.getParam("ai_type");
        String entry = deepLink.getParam("entry");
        String tabId = deepLink.getParam("tab_id");
        // An empty tab_id defaults to ai_tools before cacheIds is checked, so the default applies
        // to every link that gets through.
        if (TextUtils.isEmpty(tabId)) {
            tabId = "ai_tools";
        }

        // Without cacheIds there is no photo to open, so the link is reported unhandled.
        if (TextUtils.isEmpty(cacheIds)) {
            return false;
        }

        String oneCacheId = null;
        // Any decode or parse error is swallowed, as is the failed read of an empty array, and a
        // null array or a null first element has the same effect: each leaves oneCacheId null and
        // the method returns false. For example, %5B%22a%22%2C%22b%22%5D decodes to ["a","b"] and
        // only a is opened.
        try {
            String decodedCacheIds = URLDecoder.decode(cacheIds, "UTF-8");
            JSONArray cacheIdsList = JSON.parseArray(decodedCacheIds);
            if (cacheIdsList != null) {
                oneCacheId = cacheIdsList.getString(0);
            }
        } catch (Exception ignore) {

        }

        if (oneCacheId == null) {
            return false;
        }

        openEraser(oneCacheId, aiType, entry, tabId);

        return true;
    }
}
