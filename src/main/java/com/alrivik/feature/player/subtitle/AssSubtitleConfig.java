/*
 * Holds cloud-delivered switches for ASS subtitle rendering and decides whether ASS styling can be
 * used on this device. read() fetches the config stored under a fixed key and returns the first
 * parsed entry. If nothing usable comes back, or anything throws, it returns a new object carrying
 * the field defaults. isAssStyleEnabled() combines the cloud flag with the Android version and a
 * global option reported by the player SDK.
 */
package com.alrivik.feature.player.subtitle;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.MelvaLor.Apollo.MediaPlayer;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * ASS 字幕配置管理类
 * <p>
 * 该类用于从云控获取 ASS 字幕相关的配置信息。
 * 通过云控驱动，控制 ASS 字幕功能的开关和样式。
 * </p>
 */
@Keep
public class AssSubtitleConfig extends BaseCMSBizData {

    /**
     * 是否启用 ASS 字幕样式
     * 默认值：1（启用）
     */
    @JSONField(name = "enable_ass_style")
    public int enableAssStyle = 1;

    /**
     * 是否启用直接渲染 ASS 样式字幕
     * 默认值：0（不启用）
     */
    @JSONField(name = "direct_render_ass_style_subtitle")
    public int directRenderAssStyleSubtitle = 0;

    /**
     * 是否启用直接渲染图形字幕
     * 默认值：0（不启用）
     */
    @JSONField(name = "direct_render_graphic_subtitle")
    public int directRenderGraphicSubtitle = 0;

    /**
     * 是否启用字幕样式示例
     * 默认值：1（启用）
     */
    @JSONField(name = "enable_subtitle_style_example")
    public int enableSubtitleStyleExample = 1;

    /**
     * 从云控读取并返回字幕配置对象
     *
     * @return 如果云控没有下发配置或者解析出错，就一律走最原始的配置
     */
    public static AssSubtitleConfig read() {
        try {
            CMSData cmsData = CMSService.getInstance().getDataConfig("cms_cloud_ass_subtitle_config", AssSubtitleConfig.class);
            if (cmsData != null) {
                List<AssSubtitleConfig> bizDataList = cmsData.getBizDataList();
                // Only the first entry is used and any later entries are ignored; a list whose
                // first element is null falls through to the defaults.
                if (bizDataList != null && !bizDataList.isEmpty() && bizDataList.get(0) != null) {
                    return bizDataList.get(0);
                }
            }
        } catch (Exception e) {
            Log.e("AssSubtitleConfig", "字幕配置解析失败，使用默认配置", e);
        }
        // A fresh instance carries the field defaults: enableAssStyle 1, both direct-render flags
        // 0, style example 1.
        return new AssSubtitleConfig();
    }


    /**
     * 查看云控开关、系统版本以及 Apollo SDK 是否开启了对ass字幕的支持
     *
     * @return true 如果 ASS 字幕样式功能已开启，否则 false
     */
    public boolean isAssStyleEnabled() {
        // All three conditions must hold: the flag must be exactly 1 (a value of 2 counts as off),
        // the API level must be 29 or higher, and the option must be the string "1". A null option
        // compares false.
        return enableAssStyle == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "1".equals(MediaPlayer.getGlobalOption("ro.global.feature.ass_style"));
    }

}
