/*
 * Holds the parameters used to open the home screen: template id, mode, entry source, tracking
 * state, free-form extras and an optional action. handleOpenParams reads actionType and actionData
 * to carry out one of two actions. One opens the MellaZo editor panel in dialog mode. The other
 * fetches a retouch guide from a JSON string or a map. setMode can lower mode 3 or 4 to 1 when the
 * matching feature gate is off, which in turn changes how the editor action is handled.
 */
package com.talvovex.home;

import android.text.TextUtils;
import android.util.Log;

import com.talvovex.home.tab.editor.RetouchGuideManager;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.webwindow.injection.jssdk.handler.MellaZoJumpDataParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import featuregate.FeatureGate;
import cms.CmsConfig;

public class ASHomeOpenParams {

    public HomeLayoutState trackingInfo = new HomeLayoutState();
    private String templateId = "";
    /**
     * Defaults to 0 until setMode runs, and it is only written through setMode.
     */
    private int mode;
    /** Where the home was opened from; null when the opener gave no source. */
    private String enterFrom;

    /**
     * 用于触发其它行为的
     */
    public String actionType;
    public Object actionData;

    //扩展参数，允许任意传
    public Map<String, String> extraParams = new HashMap<>();

    public boolean showTitle = true;

    public boolean autoClose = false;

    /**
     * Returns true when the action was taken up, even if parsing then failed and only a log was
     * written. It returns false for null params, an empty actionType or an unknown actionType.
     */
    public static boolean handleOpenParams(ASHomeOpenParams params) {
        if (params == null || TextUtils.isEmpty(params.actionType)) {
            return false;
        }

        // Mode must be exactly 1. For example, setMode(3) with retouch gated off stores 1, so this
        // branch still runs.
        if ("ai.openMellaZoEditor".equalsIgnoreCase(params.actionType) && params.getMode() == 1) {
            // mode 为 1 时把 actionType 置空，以弹框模式打开编辑器面板
            params.actionType = null;

            // actionData may already be an MellaZoJumpData; anything else is parsed from its string
            // form, so a null becomes the text "null".
            MellaZoJumpData jumpData = params.actionData instanceof MellaZoJumpData ? (MellaZoJumpData) params.actionData : MellaZoJumpDataParser.parse(String.valueOf(params.actionData));
            jumpData.useDialogMode = "1";
            MellaZoPanelNavigateManger.openPanel(jumpData);
            return true;
        } else if ("pop_guide_window".equalsIgnoreCase(params.actionType)) {
            try {
                // The JSON path uses optString with "" as the default, so a missing key gives an
                // empty string. The map path below gives null for a missing key.
                if (params.actionData instanceof String) {
                    // 确保正确处理 String 类型
                    try {
                        String jsonStr = (String) params.actionData;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String type = jsonObject.optString("type", "");
                        String templateId = jsonObject.optString("template_id", "");
                        String retouchAdvCode = jsonObject.optString("retouch_adv_code", "");

                        // 如果是后期制作，使用 retouchAdvCode 作为 id
                        String id = "retouch".equalsIgnoreCase(type) ? retouchAdvCode : templateId;
                        // For example,
                        // {"type":"retouch","retouch_adv_code":"r1","template_id":"t9"} gives id
                        // "r1". Any other type gives id "t9".
                        showRetouchGuide(params, type, id, retouchAdvCode);
                    } catch (JSONException e) {
                        Log.e("ASHomeOpenParams", "Failed to parse actionData JSON", e);
                    }
                } else if (params.actionData instanceof Map) {
                    // 处理 Map 类型
                    Map<String, String> actionDataMap = (Map<String, String>) params.actionData;
                    String type = actionDataMap.get("type");
                    String templateId = actionDataMap.get("template_id");
                    String retouchAdvCode = actionDataMap.get("retouch_adv_code");

                    // 如果是后期制作，使用 retouchAdvCode 作为 id
                    String id = "retouch".equalsIgnoreCase(type) ? retouchAdvCode : templateId;
                    // With a missing "type", equalsIgnoreCase(null) is false, so id falls back to
                    // template_id, which may also be null.
                    showRetouchGuide(params, type, id, retouchAdvCode);
                } else {
                    // 如果类型不匹配，记录错误日志
                    Log.e("ASHomeOpenParams", "Invalid actionData type: " + params.actionData.getClass().getName());
                }
            } catch (Throwable e) {
                // This catch also covers a null actionData, which fails both instanceof checks and
                // then throws on getClass() in the log line above.
                Log.e("ASHomeOpenParams", "Invalid actionData type");
            }
            return true;
        }
        return false;
    }

    private static void showRetouchGuide(ASHomeOpenParams params, String type, String id, String retouchAdvCode) {
        // 判断是否命中 AI 获量实验且Banner是否开启
        if (!CmsConfig.getBoolean("cms_ai_growth_enable", true)) {
            return;
        }

        // The callback gets the resolved id and the params. The fetch reports back through it, not
        // through a return value.
        RetouchGuideManager.INSTANCE.fetchByType(type, id, new RetouchBannerCallback(id, params));
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getMode() {
        return mode;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setMode(int mode) {
        // Mode 3 or 4 falls back to 1 when its feature gate is off. Every other value is stored as
        // given.
        if (mode == 3 && !FeatureGate.INSTANCE.isRetouchEnabled()) {
            this.mode = 1;
        } else if (mode == 4 && !FeatureGate.INSTANCE.isRecommendEnabled()) {
            this.mode = 1;
        } else {
            this.mode = mode;
        }
    }
}
