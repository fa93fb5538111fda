/*
 * Holds one CMS-delivered configuration entry for the rating guide dialog. fastjson fills each
 * public field from the snake_case JSON key named in its annotation, and the getters only return
 * those fields. A key missing from the JSON leaves the Java default: null for the strings, 0 for
 * the ints.
 */
package com.alrivik.feature.appcomment;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 应用评分引导弹框
 */
public class AppCommentGuideCardData extends BaseCMSBizData {
    /**
     * 页面场景
     */
    @JSONField(name = "evt_scene")
    public String evtScene;
    /**
     * 最大触发次数
     */
    @JSONField(name = "scene_max_time")
    public int sceneMaxTime;
    /**
     * 触发主流程的时间
     */
    @JSONField(name = "trigger_time")
    public int triggerTime;
    /**
     * 1-五星好评弹框，其余为普通弹框
     */
    @JSONField(name = "dialog_style")
    public int dialogStyle;
    /**
     * 文案配置
     */
    @JSONField(name = "guide_text")
    public String guideText;

    public String getEvtScene() {
        return evtScene;
    }

    public int getSceneMaxTime() {
        return sceneMaxTime;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public String getGuideText() {
        return guideText;
    }
}
