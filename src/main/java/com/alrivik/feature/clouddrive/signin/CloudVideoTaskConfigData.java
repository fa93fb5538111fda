/*
 * Holds two durations in seconds for cloud video tasks, as delivered by CMS. fastjson maps them by
 * their @JSONField keys, and a key missing from the JSON leaves its field at the int default 0.
 */
package com.alrivik.feature.clouddrive.signin;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 网盘视频任务配置，接入cms
 */
@Keep
public class CloudVideoTaskConfigData extends BaseCMSBizData {
    /**
     * 观看视频需要达到的时长（秒）
     */
    @JSONField(name = "watch_video_duration_seconds")
    public int watchVideoDurationSeconds;

    /**
     * 高清画质使用时长（秒）
     */
    @JSONField(name = "hd_quality_duration_seconds")
    public int hdQualityDurationSeconds;

    @NonNull
    @Override
    public String toString() {
        // Prints both values, so a log line shows the parsed config as received.
        return "CloudVideoTaskConfigData{" +
                "watchVideoDurationSeconds=" + watchVideoDurationSeconds +
                ", hdQualityDurationSeconds=" + hdQualityDurationSeconds +
                '}';
    }
}
